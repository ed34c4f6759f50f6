/*
 * Robolectric tests that drive the plugin end to end against a local TalleRelServer started once
 * for the class. Before each test a fresh plugin is started with the server's URL, the test waits
 * until the SDK has its config, and a host activity is built and passed to plugin.onCreate.
 * Outcomes are checked through the strings collected in game, the text returned by logs, the
 * records the server kept, toasts and dialogs.
 */
package com.lorvetor.sdk.plugin;

import static com.lorvetor.sdk.example.HostExample.await;
import static com.lorvetor.sdk.example.HostExample.find;
import static com.lorvetor.sdk.example.HostExample.logs;
import static com.lorvetor.sdk.example.HostExample.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.example.HostExample;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.helper.FloatViewHelper;
import com.tallerel.sdk.common.startup.SdkInitializer;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.ui.activity.PayActivity;
import com.tallerel.server.TalleRelServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TalleRelSdkPluginTest {
    private static TalleRelServer server;
    /**
     * Gets one string per result the plugin hands back; a copy-on-write list because await polls
     * it while other threads may add to it.
     */
    private final List<String> game = new CopyOnWriteArrayList<>();
    private final RoleInfo role = new RoleInfo("r1", "hero", "12", "s1", "one");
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

    @Before
    public void startPlugin() throws Exception {
        plugin = HostExample.startPlugin(server.getUrl(), HostExample.TOUTIAO_PARAMS, game);
        // Without this wait the tests would race the background config fetch.
        await(SdkInitializer::hasConfig);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);
    }

    @After
    public void closeScreens() {
        HostExample.closeScreens();
    }

    /**
     * Waits for at least one new entry rather than a fixed index, so it works whatever the list
     * held before.
     */
    private void loginSingle(String uniqueId) throws Exception {
        int before = game.size();
        plugin.loginSingle(activity, uniqueId);
        await(() -> game.size() > before);
    }

    /**
     * Runs the tasks posted to the main looper, such as starting screens, showing toasts and
     * result callbacks.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initPicksTheReporterFetchesTheConfigAndHandsOnTheOaid() {
        // Init must log this line, store isPayReport as 1, and take app id 1001 and a 36-character
        // oaid from the fetched config.
        assertTrue(logs("AppLog").contains("init aid=164001 channel=10086"));
        assertEquals(1, TalleRelSDK.getBundleCache().getInt("isPayReport"));
        assertEquals(1001, TalleRelSDK.getSdkConfig().getAppId());
        assertEquals(36, TalleRelSDK.getSdkConfig().getOaid().length());
    }

    @Test
    public void accountLoginRegistersThenLogsInWithTheStoredToken() throws Exception {
        plugin.login(activity);
        idle();
        LoginActivity screen = open(activity, LoginActivity.class).get();
        find(screen, "账号").setText("player-a");
        find(screen, "密码").setText("secret");
        find(screen, "注册").performClick();
        await(() -> game.size() == 1);
        // The first entry holds a numeric user id, a 36-character token and new=true for a fresh
        // account.
        assertTrue(game.get(0), game.get(0).matches("login \\d+ token=[-0-9a-f]{36} new=true"));
        assertTrue(screen.isFinishing());
        assertTrue(FloatViewHelper.isShowing(activity));
        assertTrue(logs("GameReportHelper").contains("register official true"));
        // Closing first lets the second login open a new LoginActivity, whose onCreate finds the
        // saved token and logs in without any input.
        HostExample.closeScreens();

        plugin.login(activity);
        idle();
        open(activity, LoginActivity.class);
        await(() -> game.size() == 2);
        // The second field is the user id, so both logins name the same account.
        assertEquals(game.get(0).split(" ")[1], game.get(1).split(" ")[1]);
        assertTrue(game.get(1).endsWith("new=false"));
    }

    @Test
    public void singleLoginByUniqueIdAndNothingForAnEmptyId() throws Exception {
        // An empty unique id only toasts and never reaches the game.
        plugin.loginSingle(activity, "");
        idle();
        assertEquals("用户标识不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isEmpty());

        loginSingle("device-1");
        assertTrue(game.get(0), game.get(0).endsWith("new=true"));
        assertTrue(UserSession.isLoggedIn());
    }

    /**
     * Starts a pay, opens the PayActivity it launched, clicks the button with the given text and
     * waits until game holds the expected result.
     */
    private void pay(String button, String result) throws Exception {
        plugin.pay(activity, new PayInfo(6, 2, "cp-1", role, "ext-1"));
        idle();
        find(open(activity, PayActivity.class).get(), button).performClick();
        await(() -> game.contains(result));
        HostExample.closeScreens();
    }

    @Test
    public void payCreatesTheOrderAndHandsOnEachOutcome() throws Exception {
        loginSingle("payer-1");
        // With the server's paying flag off the order fails, and the server's message is passed
        // on.
        pay("支付宝", "pay failed 订单未支付");
        JSONObject order = server.orders.get(server.orders.size() - 1);
        // PayInfo was built with 6 and the order carries money 600.
        assertEquals(600, order.getInt("money"));
        assertEquals("ext-1", order.getString("ext"));
        assertEquals("cp-1", order.getString("apporderid"));
        assertTrue(logs("GameReportHelper").contains("purchase goodsType goodsName goodsId num=2 official ¥ false amount=6"));

        // Reset in finally so a failed assertion does not leave later pays succeeding.
        server.setPaying(true);
        try {
            pay("微信支付", "paid");
        } finally {
            server.setPaying(false);
        }
        assertTrue(logs("GameReportHelper").contains("purchase goodsType goodsName goodsId num=2 official ¥ true amount=6"));

        // The cancel button ends with a cancelled result and no order.
        pay("取消", "pay cancelled");
    }

    @Test
    public void payWithoutALoginOnlyToasts() {
        plugin.logout(activity);
        plugin.pay(activity, new PayInfo(6, 1, "cp-2", role, ""));
        idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // No screen may be started when nobody is logged in.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void singlePlayerPayLogsInSilentlyThenPays() throws Exception {
        loginSingle("payer-2");
        plugin.logout(activity);
        assertNull(plugin.getCurrentUser());
        game.clear();
        // After logout a pay logs in silently first: the one new game entry is that login, and
        // only then does PayActivity open.
        plugin.pay(activity, new PayInfo(6, 1, "cp-3", role, ""));
        await(() -> game.size() == 1);
        idle();
        open(activity, PayActivity.class);
    }

    @Test
    public void roleInfoReachesTheServerAndTheReporter() throws Exception {
        loginSingle("role-1");
        plugin.onEnterGame(role);
        plugin.onRoleInfoChange(new RoleInfo("r1", "hero", "13", "s1", "one"));
        assertTrue(logs("GameReportHelper").contains("updateLevel 13"));
        // Reports may arrive later, so wait for the level-13 one; the report before it must be the
        // level-12 one from onEnterGame with this user's id.
        await(() -> server.roleReports.stream().anyMatch(r -> r.optString("rolelevel").equals("13")));
        JSONObject report = server.roleReports.get(server.roleReports.size() - 2);
        assertEquals("12", report.optString("rolelevel"));
        assertEquals(UserSession.getCurrentUser().getUserId(), report.optString("userid"));
    }

    @Test
    public void exitDialogCancelsOrExitsWithTheExitReport() throws Exception {
        plugin.exit(activity, role, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        plugin.exit(activity, role, null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button sends an exit report to the server and kills the process, which
        // ShadowProcess records.
        await(() -> server.roleReports.stream().anyMatch(r -> r.optInt("type") == com.tallerel.sdk.api.RoleInfo.TYPE_EXIT_GAME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void logoutFromTheFloatViewOrThePluginReachesTheGame() throws Exception {
        loginSingle("logout-1");
        TalleRelSDK.showFloatView(activity);
        idle();
        // Finds the float view button by its text and confirms the logout dialog.
        find(activity, "账号").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Entry 0 is the login and entry 1 the logout; logging out also removes the float view and
        // clears the session.
        assertEquals("logout", game.get(1));
        assertFalse(FloatViewHelper.isShowing(activity));
        assertFalse(UserSession.isLoggedIn());

        loginSingle("logout-1");
        plugin.logout(activity);
        // Entry 2 is the second login, so a plugin logout shows up as entry 3.
        assertEquals("logout", game.get(3));
    }

    @Test
    public void resumeSendsGdtStartWithNextDayRetention() {
        // Restarts the plugin with only the parameters for one reporter, whose log is checked
        // below.
        plugin = HostExample.startPlugin(server.getUrl(), "{\"UserActionSetID\":\"1108\",\"AppSecretKey\":\"k\",\"isUploadgdt\":\"1\"}", game);
        plugin.onResume(activity);
        assertTrue(logs("GDTAction").endsWith("set=1108 logAction START_APP\n"));
        // Backdates the stored first start by 24 hours, so the next resume reports a stay length
        // of 1.
        plugin.putLongToSp("xw_first_start", System.currentTimeMillis() - 24 * 3600 * 1000L);
        plugin.onResume(activity);
        assertTrue(logs("GDTAction").endsWith("logAction START_APP {\"length_of_stay\":1,\"claim_type\":4}\n"));
    }
}
