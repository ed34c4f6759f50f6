package com.lorvetor.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.plugin.TalleRelSdkPlugin;
import com.tallerel.sdk.account.UrlConfig;
import com.tallerel.sdk.common.startup.SdkInitializer;
import com.tallerel.server.TalleRelServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the unified game SDK's part, which is not in this repository, under Robolectric as the
 * Android host: starts the TalleRel server stand-in, gives the app its settings, starts the plug-in
 * and logs a player in. Run: mvn -B test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * JSON text that run() passes to startPlugin as the USDK_SDK_PARAMS meta-data value.
     */
    public static final String TOUTIAO_PARAMS = "{\"toutiaoAppId\":\"164001\",\"toutiaoAppName\":\"demo\",\"isuploadtoutiao\":\"1\"}";

    /**
     * Points the app's settings at the server, gives the unified SDK its values, and starts the
     * plug-in as the unified SDK does; what the game receives is added to {@code game}.
     */
    public static TalleRelSdkPlugin startPlugin(String serverUrl, String sdkParams, final List<String> game) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle settings = new Bundle();
        settings.putString(UrlConfig.API_URL_KEY, serverUrl);
        settings.putString("USDK_APP_ID", "1001");
        settings.putString("USDK_APP_KEY", "demo-key");
        settings.putString("USDK_ORIENTATION", "1");
        settings.putString("USDK_CHANNEL_ID", "10086");
        settings.putString("USDK_SDK_PARAMS", sdkParams);
        // This replaces the whole meta-data bundle, so every key the SDK reads must be put above.
        // UrlConfig.getApiUrl reads API_URL_KEY from here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = settings;
        // the player allows what the SDK asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each callback adds one line to game, and run() waits until game is non-empty, so success
        // and failure both end the wait.
        AbsSDKPlugin.setGameListeners(new AbsSDKPlugin.GameListener() {
            public void onLoginSuccess(UserInfo user) {
                game.add("login " + user.getUserId() + " token=" + user.getToken() + " new=" + user.isNewUser());
            }

            public void onLoginFailed(String message) {
                game.add("login failed " + message);
            }

            public void onPaySuccess() {
                game.add("paid");
            }

            public void onPayFailed(String message) {
                game.add("pay failed " + message);
            }

            public void onPayCancel() {
                game.add("pay cancelled");
            }
        }, user -> game.add("logout"));
        TalleRelSdkPlugin plugin = new TalleRelSdkPlugin(app);
        // Called in the host's order: onApplicationCreate, then onUSDKInit.
        plugin.onApplicationCreate(app);
        plugin.onUSDKInit();
        return plugin;
    }

    /** Runs the main looper until the condition holds, while the SDK's threads work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 50 ms and sleeps 10 ms of real time so
        // the SDK's own threads can run. 1000 rounds give about 10 s of real waiting and 50 s of
        // looper time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Checked again after the loop, so a condition met in the last round is not reported as a
        // timeout.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so two calls for one start fail.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError(screen.getSimpleName() + " not started: " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Kept so closeScreens can destroy it.
        OPENED.add(controller);
        return controller;
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Ends the opened screens, as Android does once they finish. */
    public static void closeScreens() {
        for (ActivityController<?> controller : OPENED) {
            controller.destroy();
        }
        // Cleared so a later call does not destroy the same controllers twice.
        OPENED.clear();
    }

    /** What the stand-in SDK that logs under this tag was given. */
    public static String logs(String tag) {
        // One line per logged message, and an empty string if nothing was logged under the tag.
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.append(item.msg).append('\n');
        }
        return logs.toString();
    }

    /** The view showing this text (or hint) on the screen. */
    public static TextView find(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        // Breadth-first walk. The list grows during the loop, so it is indexed, not iterated. The
        // first match in that order wins.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                    || (view instanceof EditText && text.equals(String.valueOf(((EditText) view).getHint()))))) {
                return (TextView) view;
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    @Test
    public void run() throws Exception {
        TalleRelServer server = TalleRelServer.start();
        System.out.println("server stand-in at " + server.getUrl());
        List<String> game = new ArrayList<>();
        TalleRelSdkPlugin plugin = startPlugin(server.getUrl(), TOUTIAO_PARAMS, game);
        await(SdkInitializer::hasConfig);
        System.out.println("onApplicationCreate + onUSDKInit: config fetched, reporter: " + logs("AppLog"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);
        plugin.onResume(activity);
        plugin.login(activity);
        // Runs posted main-thread work so the login screen's start is recorded before open() looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<com.tallerel.sdk.ui.activity.LoginActivity> login = open(activity, com.tallerel.sdk.ui.activity.LoginActivity.class);
        System.out.println("login opened " + login.get().getClass().getSimpleName());
        // Fields are found by the text or hint they show on screen.
        find(login.get(), "账号").setText("player");
        find(login.get(), "密码").setText("secret");
        find(login.get(), "注册").performClick();
        // Ends on the first callback, whether login succeeded or failed.
        await(() -> !game.isEmpty());
        System.out.println("game got: " + game);
        System.out.println("float view showing: " + com.tallerel.sdk.common.helper.FloatViewHelper.isShowing(activity));
        System.out.println("reporter sent: " + logs("GameReportHelper"));
        // OPENED is static, and the server holds a port. Both are released so a later test starts
        // clean.
        closeScreens();
        server.stop();
    }
}
