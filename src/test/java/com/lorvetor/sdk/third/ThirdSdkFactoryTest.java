/*
 * Checks that ThirdSdkFactory turns each channel's JSON parameters into the right reporter, and
 * that the reporter passes every lifecycle and game event to its SDK's log and sends server
 * reports; a second test checks which parameters yield no reporter. One local server and one
 * plugin serve all channel rows.
 */
package com.lorvetor.sdk.third;

import static com.lorvetor.sdk.example.HostExample.await;
import static com.lorvetor.sdk.example.HostExample.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.example.HostExample;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.tallerel.sdk.common.startup.SdkInitializer;
import com.tallerel.server.TalleRelServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkFactoryTest {
    /** Channel parameters, the reporter they pick, its SDK's log tag, and what that SDK must be given. */
    private static final String[][] CHANNELS = {
        {"{\"ucGismAppId\":\"11\",\"ucGismAppName\":\"g\",\"isUploadUcGism\":\"1\"}", "UcSdk", "GismSDK",
            "init appID=11", "onEvent register", "onEvent loginsuccess", "onEvent pay {success=true, amount=6, num=2", "onEvent upgrade {level=13}", "onExitApp"},
        {"{\"baiduAppId\":\"12\",\"baiduAppKey\":\"k\",\"isUploadBaidu\":\"1\"}", "BaiduSdk", "BaiduAction",
            "init appId=12", "logAction REGISTER", "logAction LOGIN {\"loginState\":\"success\"}", "logAction PURCHASE {\"purchase_money\":600,\"goodsNum\":2}"},
        {"{\"UserActionSetID\":\"13\",\"AppSecretKey\":\"k\",\"isUploadgdt\":\"1\"}", "GdtSdk", "GDTAction",
            "init userActionSetId=13", "logAction REGISTER", "logAction PURCHASE {\"value\":600}"},
        {"{\"toutiaoAppId\":\"14\",\"toutiaoAppName\":\"t\",\"isuploadtoutiao\":\"1\"}", "ToutiaoSdk", "GameReportHelper",
            "register official true", "user=u1 login official true", "num=2 official ¥ true amount=6", "updateLevel 13"},
        {"{\"aiqiyiAppId\":\"15\",\"isUploadAiqiyi\":\"1\"}", "AiqiyiSdk", "QiLinTrans",
            "init appId=15 channel=10086 oaid=", "onResume", "uploadTrans register {\"account\":\"u1\"", "uploadTrans login", "uploadTrans purchase {\"money\":6}", "onDestroy"},
        {"{\"kuaishouAppId\":\"16\",\"kuaishouAppName\":\"k\",\"isUploadKuaishou\":\"1\"}", "KuaishouSdk", "TurboAgent",
            "onAppActive", "appId=16", "onPageResume", "onRegister", "onPay 6.0", "onGameUpgradeRole 13", "onPagePause"},
    };

    @Test
    public void eachChannelReportsItsEventsToItsSdkAndTheSemReport() throws Exception {
        TalleRelServer server = TalleRelServer.start();
        // Started with empty parameters only to bring up the SDK and fetch its config before any
        // reporter is built.
        HostExample.startPlugin(server.getUrl(), "{}", new ArrayList<>());
        await(SdkInitializer::hasConfig);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            for (String[] channel : CHANNELS) {
                // A new factory per row, given the application and the channel id 10086 that the
                // server reports must carry.
                ThirdSdkFactory factory = new ThirdSdkFactory();
                factory.setApp(RuntimeEnvironment.getApplication());
                factory.setPackageChannelId("10086");
                BaseReportSdk sdk = factory.createSdk(channel[0]);
                assertEquals(channel[1], sdk.getClass().getSimpleName());
                // Count before this row, so the wait below counts only this row's reports.
                int semReports = server.semReports.size();
                sdk.onCreate(activity);
                sdk.init();
                sdk.onResume(activity);
                sdk.register("u1");
                sdk.loginSuccess("u1");
                sdk.paySuccess(6, 600, 2);
                // The level is sent once as Lv13 and once as 13; the expected fragments name level
                // 13.
                sdk.onRoleInfoChange(new RoleInfo("r1", "hero", "Lv13", "s1", "one"));
                sdk.onRoleInfoChange(new RoleInfo("r1", "hero", "13", "s1", "one"));
                sdk.exit();
                sdk.onPause(activity);
                sdk.onDestroy(activity);
                String sent = logs(channel[2]);
                // Fragments from index 3 on are matched with contains, so their order in the log
                // is not checked.
                for (int i = 3; i < channel.length; i++) {
                    assertTrue(channel[1] + " did not send " + channel[i] + " in\n" + sent, sent.contains(channel[i]));
                }
                // Each reporter must bring the count to three more reports, one of them an order
                // with channel id 10086 and money 600 from the paySuccess call.
                await(() -> server.semReports.size() == semReports + 3);
                assertTrue(server.semReports.subList(semReports, semReports + 3).stream().anyMatch(report ->
                        (report.optString("channelid") + "/" + report.optString("eventtype") + "/" + report.optInt("money")).equals("10086/order/600")));
            }
        } finally {
            // Stops the server even when an assertion in the loop fails.
            server.stop();
        }
    }

    @Test
    public void refusesParametersWithoutAppIdOrUploadFlag() {
        ThirdSdkFactory factory = new ThirdSdkFactory();
        // No reporter for empty input, an empty app id, an upload flag other than the string 1, or
        // parameters naming no known channel.
        assertNull(factory.createSdk(""));
        assertNull(factory.createSdk("{\"toutiaoAppId\":\"\",\"isuploadtoutiao\":\"1\"}"));
        assertNull(factory.createSdk("{\"toutiaoAppId\":\"14\",\"isuploadtoutiao\":\"0\"}"));
        assertNull(factory.createSdk("{\"toutiaoAppId\":\"14\",\"isuploadtoutiao\":\"yes\"}"));
        assertNull(factory.createSdk("{\"other\":\"1\"}"));
    }
}
