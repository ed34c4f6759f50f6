/*
 * Forwards game lifecycle events to GismSDK: init configures it and schedules a launch event, and
 * register, login, payment and level changes become Gism events. exit reports the app closing.
 * Register, login success and payment success are also passed to the base class's reportSemInfo
 * with an amount and a tag. The event methods do not check whether init ran.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.CustomGismEvent;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

public class UcSdk extends BaseReportSdk {

    public UcSdk(ReporterInfo reporterInfo, Application application, String channelId) {
        super(reporterInfo, application, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        // The app id and app key must both be non-empty and the upload flag positive; otherwise
        // GismSDK is neither initialised nor told of the launch.
        if (!TextUtils.isEmpty(mInfo.getAppId()) && !TextUtils.isEmpty(mInfo.getAppKey()) && mInfo.getIsUpload() > 0) {
            debug("进入==>初始化");
            // The app key from ReporterInfo is supplied as the app name.
            GismSDK.init(GismConfig.newBuilder(mApp)
                    .appID(mInfo.getAppId())
                    .appName(mInfo.getAppKey())
                    .appChannel(mChannelId)
                    .build());

            // 延迟5秒上报启动
            AbsSDKPlugin.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread once the delay elapses, after init has already
                    // returned.
                    GismSDK.onLaunchApp();
                }
            }, 5000);
        }
    }

    @Override
    public void register(String uid) {
        debug("注册统计");
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType("official").build());
        reportSemInfo(0, "reg");
    }

    @Override
    public void loginSuccess(String uid) {
        debug("登录成功统计");
        // Login success and failure are both sent as custom events, told apart only by the action
        // name, and both carry a logintype of official.
        GismSDK.onEvent(((CustomGismEvent.Builder) GismEventBuilder.onCustomEvent().action("loginsuccess").putKeyValue("logintype", "official")).build());
        reportSemInfo(0, "login");
    }

    @Override
    public void loginFailed() {
        debug("登录失败统计");
        GismSDK.onEvent(((CustomGismEvent.Builder) GismEventBuilder.onCustomEvent().action("loginfailed").putKeyValue("logintype", "official")).build());
    }

    @Override
    public void paySuccess(int moneyYuan, int moneyFen, int goodsNum) {
        debug("支付成功统计");
        // The pay event gets whole yuan and the item count, while reportSemInfo gets moneyFen.
        GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(moneyYuan).contentNum(goodsNum).moneyType("¥").build());
        reportSemInfo(moneyFen, "order");
    }

    @Override
    public void payFailed(int moneyYuan, int moneyFen, int goodsNum) {
        debug("支付失败统计");
        // Failed payments reach only GismSDK; reportSemInfo is not called.
        GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(false).payAmount(moneyYuan).contentNum(goodsNum).moneyType("¥").build());
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("用户信息变化统计");
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            // An empty or non-numeric level sends nothing.
            try {
                // For example, "30" sends an upgrade event with level 30, while "30a" is caught
                // and its stack trace printed.
                int level = Integer.parseInt(roleInfo.getRoleLevel());
                GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(level).build());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void exit() {
        debug("exit统计");
        // Unlike ToutiaoSdk, this class reports app exit to its library.
        GismSDK.onExitApp();
    }
}
