/*
 * Forwards game lifecycle events (init, register, login, payment and level changes) to the AppLog
 * analytics library and its GameReportHelper. Register, login success and payment success are also
 * passed to the base class through reportSemInfo with an amount and a tag. init must run first for
 * AppLog to be configured, but the other methods call the library without checking whether init
 * passed its gate. setOaid installs a callback that stores the advertising id in toutiaoOaid and
 * copies it into the shared SdkConfig.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

public class ToutiaoSdk extends BaseReportSdk {

    /**
     * Holds the last non-empty oaid delivered to the observer installed by setOaid; it stays null
     * until then unless assigned from outside.
     */
    public String toutiaoOaid;

    public ToutiaoSdk(ReporterInfo reporterInfo, Application application, String channelId) {
        super(reporterInfo, application, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        // Initialisation happens only when an app id is set and the upload flag is positive; with
        // a zero or negative flag, AppLog is not initialised here.
        if (!TextUtils.isEmpty(mInfo.getAppId()) && mInfo.getIsUpload() > 0) {
            debug("进入==>初始化");
            // The channel id given to the constructor becomes the AppLog channel.
            InitConfig config = new InitConfig(mInfo.getAppId(), mChannelId);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAbEnable(true);
            config.setAutoStart(true);
            AppLog.init(mApp, config);
        }
    }

    @Override
    public void register(String uid) {
        debug("注册统计");
        GameReportHelper.onEventRegister("official", true);// 在游戏注册完成时调用，"official"是游戏中注册类别的名称
        reportSemInfo(0, "reg");
    }

    @Override
    public void loginSuccess(String uid) {
        debug("登录成功统计");
        // The id is set before the login event is sent, so it is already in place when that event
        // is reported.
        AppLog.setUserUniqueID(uid); //登录成功后设置用户id
        GameReportHelper.onEventLogin("official", true);// 在游戏登录完成时调用，"official"是游戏中登录类别的名称
        reportSemInfo(0, "login");
    }

    @Override
    public void loginFailed() {
        debug("登录失败统计");
        GameReportHelper.onEventLogin("official", false);// 在游戏登录失败时调用，"official"是游戏中登录类别的名称
    }

    @Override
    public void paySuccess(int moneyYuan, int moneyFen, int goodsNum) {
        debug("支付成功统计");
        // Only goodsNum and moneyYuan vary, and the goods fields are fixed strings; the library
        // receives whole yuan while reportSemInfo below gets moneyFen.
        GameReportHelper.onEventPurchase("goodsType", "goodsName", "goodsId", goodsNum, "official", "¥", true, moneyYuan);// 在游戏完成支付时调用
        reportSemInfo(moneyFen, "order");
    }

    @Override
    public void payFailed(int moneyYuan, int moneyFen, int goodsNum) {
        debug("支付失败统计");
        GameReportHelper.onEventPurchase("goodsType", "goodsName", "goodsId", goodsNum, "official", "¥", false, moneyYuan);// 在游戏支付失败时调用
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("用户信息变化统计");
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            // An empty or non-numeric level skips the event.
            try {
                // For example, "12" reports level 12, while "Lv12" throws and only prints a stack
                // trace.
                int level = Integer.parseInt(roleInfo.getRoleLevel());
                GameReportHelper.onEventUpdateLevel(level);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置头条oaid获取监听，获取到oaid后写入SDK配置。
     */
    public void setOaid() {
        // Logs the current value, which is still null if no oaid has arrived yet.
        debug("setTouTiaoOaid,头条oaid=" + toutiaoOaid);

        debug("设置头条获取oaid的监听");
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                debug("头条oaid获取回调。toutiao oaid = " + oaid.id);
                // An empty id is ignored, and any earlier value is kept.
                if (!TextUtils.isEmpty(oaid.id)) {
                    toutiaoOaid = oaid.id;
                    SdkConfig sdkConfig = TalleRelSDK.getSdkConfig();
                    // If there is no SdkConfig yet, the id is kept only in toutiaoOaid.
                    if (sdkConfig != null) {
                        sdkConfig.setOaid(toutiaoOaid);
                    }
                }
            }
        });
    }
}
