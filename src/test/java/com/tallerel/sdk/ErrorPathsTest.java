/*
 * Drives the plug-in end to end under Robolectric against a local TalleRelServer, then checks
 * three things: what reached the game, which toasts were shown and what the user store holds. Each
 * test calls start with a server URL, which may point at a stopped server to force failures. It
 * then acts through the screens the plug-in opens, finding their widgets by visible text. One
 * server is shared by the whole class, and one test stops and restarts it, so the static field
 * must always end up holding a running server.
 */
package com.tallerel.sdk;

import static com.lorvetor.sdk.example.HostExample.await;
import static com.lorvetor.sdk.example.HostExample.find;
import static com.lorvetor.sdk.example.HostExample.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.example.HostExample;
import com.lorvetor.sdk.plugin.TalleRelSdkPlugin;
import com.tallerel.sdk.account.UrlConfig;
import com.tallerel.sdk.account.task.PayOrderTask;
import com.tallerel.sdk.account.task.RegisterTask;
import com.tallerel.sdk.api.InitPrecheckActivity;
import com.tallerel.sdk.common.data.IdentityState;
import com.tallerel.sdk.common.startup.SdkInitializer;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserStore;
import com.tallerel.sdk.ui.activity.IdentityCollectBeforeRegisterActivity;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.server.TalleRelServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {
    /**
     * Reassigned when orderErrorsAndFailedRequestsReachTheTask restarts the server, so stopServer
     * stops the latest instance.
     */
    private static TalleRelServer server;
    /**
     * Messages the plug-in sends to the game, such as "login <userId>…" or "pay failed …". Tests
     * poll it with await while entries may still be appended, which a copy-on-write list allows
     * without copying by hand.
     */
    private final List<String> game = new CopyOnWriteArrayList<>();
    private TalleRelSdkPlugin plugin;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TalleRelServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeScreens() {
        HostExample.closeScreens();
    }

    /**
     * Order matters: the plug-in is started with the given URL, an empty JSON config and the game
     * list before a freshly set-up Activity is passed to its onCreate.
     */
    private void start(String serverUrl) throws Exception {
        plugin = HostExample.startPlugin(serverUrl, "{}", game);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);
    }

    /**
     * Polls until the newest toast matches; calling equals on the expected text means that when no
     * toast has been shown (null), the check simply fails without throwing.
     */
    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void staleTokenIsClearedThenAWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        start(server.getUrl());
        await(SdkInitializer::hasConfig);
        UserInfo user = new RegisterTask().register("stale-user", "right", "", "").getUserInfo();
        // Stores the user with a token the server rejects, so the login below must fail on it
        // first.
        user.setToken("stale");
        UserStore.save(user);

        plugin.login(activity);
        // Runs the work that login posted to the main looper, so LoginActivity has been started
        // before open looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity screen = open(activity, LoginActivity.class).get();
        awaitToast("登录已失效，请重新登录");
        // The rejected token is wiped to an empty string in the store; the user itself stays
        // stored.
        assertEquals("", UserStore.findByUserId(user.getUserId()).getToken());

        find(screen, "密码").setText("wrong");
        find(screen, "登录").performClick();
        awaitToast("账号或密码错误");
        // A wrong password keeps the screen open and sends nothing to the game.
        assertFalse(screen.isFinishing());
        assertTrue(game.isEmpty());

        find(screen, "密码").setText("right");
        find(screen, "登录").performClick();
        await(() -> !game.isEmpty());
        assertTrue(game.get(0), game.get(0).startsWith("login " + user.getUserId()));
        assertFalse(UserStore.getLastUser().getToken().isEmpty());
    }

    @Test
    public void orderErrorsAndFailedRequestsReachTheTask() throws Exception {
        start(server.getUrl());
        // User "nobody" makes the server answer code 1003; the task reports this as a failure with
        // the server's message rather than throwing.
        PayOrderTask task = new PayOrderTask().createPayOrder("nobody", 1001, 1, 0, 600, "cp", "s1", "r1", "hero", "", "", "0", "one", "1");
        assertFalse(task.isSuccess());
        assertEquals(1003, task.getCode());
        assertEquals("订单参数错误", task.getMessage());

        // With the server stopped, the same request fails at connection level; finally restarts
        // the server even if createPayOrder throws, so later tests still have one.
        server.stop();
        try {
            task = new PayOrderTask().createPayOrder("nobody", 1001, 1, 0, 600, "cp", "s1", "r1", "hero", "", "", "0", "one", "1");
        } finally {
            server = TalleRelServer.start();
        }
        assertFalse(task.isSuccess());
        assertEquals("网络连接失败，请稍后重试", task.getMessage());
    }

    @Test
    public void identityScreenRefusesEmptyFieldsThenRegistersWithTheRealName() throws Exception {
        // Collect-before-register is on only while start fetches the config. Waiting for hasConfig
        // inside the try keeps the reset in finally from landing before the fetch, and the reset
        // lets other tests see 0.
        server.config.getJSONObject("idConfig").put("collectBeforeRegister", 1);
        try {
            start(server.getUrl());
            await(SdkInitializer::hasConfig);
        } finally {
            server.config.getJSONObject("idConfig").put("collectBeforeRegister", 0);
        }
        plugin.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        IdentityCollectBeforeRegisterActivity screen = open(activity, IdentityCollectBeforeRegisterActivity.class).get();
        find(screen, "真实姓名").setText("张三");
        find(screen, "账号").setText("real-user");
        find(screen, "密码").setText("secret");
        // The ID-number field is still empty, so submit must be refused; idling the looper lets
        // the incomplete-info toast be posted.
        find(screen, "提交").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        find(screen, "身份证号").setText("110101199003070000");
        find(screen, "提交").performClick();
        await(() -> !game.isEmpty());
        assertTrue(game.get(0), game.get(0).endsWith("new=true"));
        assertTrue(IdentityState.getInstance().isIdentitySuccess());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void initPrecheckReportsAFailedFetchThenWaitsForTheNextOne() throws Exception {
        // Starting then stopping a server yields a URL with nothing listening, so the init fetch
        // fails.
        TalleRelServer gone = TalleRelServer.start();
        gone.stop();
        start(gone.getUrl());
        await(SdkInitializer::isFailed);
        plugin.login(activity);
        InitPrecheckActivity check = open(activity, InitPrecheckActivity.class).get();
        // With init failed, the precheck screen shows the failure toast and closes itself. The
        // game receives nothing from this attempt, as the final assertion shows.
        await(check::isFinishing);
        assertEquals("初始化失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        // Writes the running server's URL into the app meta-data under UrlConfig.API_URL_KEY,
        // where the next login's new init fetch reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString(UrlConfig.API_URL_KEY, server.getUrl());
        plugin.login(activity);
        InitPrecheckActivity recheck = open(activity, InitPrecheckActivity.class).get();
        await(recheck::isFinishing);
        // After the second precheck closes, the login screen opens; backing out of it gives the
        // only message the game receives.
        open(activity, LoginActivity.class).get().onBackPressed();
        assertEquals("[login failed 用户取消登录]", game.toString());
    }

    @Test
    public void failedSinglePlayerLoginReachesTheGameAndFailsThePayItWasFor() throws Exception {
        TalleRelServer gone = TalleRelServer.start();
        gone.stop();
        start(gone.getUrl());
        // With no server, single-player login fails and reports one message.
        plugin.loginSingle(activity, "device-9");
        await(() -> game.size() == 1);
        plugin.pay(activity, new PayInfo(6, 1, "cp-9", new RoleInfo("r1", "hero", "1", "s1", "one"), ""));
        // The pay sets off another login, which also fails, then reports its own failure: 1 + 1 +
        // 1 = 3 messages.
        await(() -> game.size() == 3);
        assertEquals("[login failed , login failed , pay failed 支付失败，登录已过期或尚未登录]", game.toString());
    }
}
