/*
 * Reports game events to the TurboAgent tracker and mirrors registration, login success and
 * payment into the SEM report. init configures TurboAgent with the app id, the app key as the app
 * name, and the package channel id. The OAID is not copied into the config but read through a
 * proxy, so the tracker gets whatever setOaid last stored at the moment it asks. Activity create,
 * resume and pause are forwarded as activation and page events.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

public class KuaishouSdk extends BaseReportSdk {
    private String mOaid;

    public KuaishouSdk(ReporterInfo info, Application mApp, String channelId) {
        super(info, mApp, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        if(TextUtils.isEmpty(mInfo.getAppId())
                ||TextUtils.isEmpty(mInfo.getAppKey())
                ||mInfo.getIsUpload() <= 0){
            return;
        }
        debug("进入==>初始化");
        TurboAgent.init(
                TurboConfig.TurboConfigBuilder.create(mApp)
                        .setAppId(mInfo.getAppId())//appid
                        .setAppName(mInfo.getAppKey())//应用名称
                        .setAppChannel(mChannelId)//app 渠道
                        .setEnableDebug(true)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                debug("获取mOaid="+mOaid);
                                return mOaid;
                            }
                        })
                        .build());
    }

    @Override
    public void register(String account) {
        TurboAgent.onRegister();
        reportSemInfo(0,"reg");
        debug("注册统计");
    }

    @Override
    public void loginSuccess(String account) {
        reportSemInfo(0,"login");
    }

    /**
     * TurboAgent receives the amount in yuan, while the SEM report receives fen.
     */
    @Override
    public void paySuccess(int moneyYuan, int moneyFen, int goodsNum) {
        //充值
        TurboAgent.onPay(moneyYuan);//金额（元 ）
        //上报sem
        reportSemInfo(moneyFen,"order");
        debug("支付成功统计");
    }

    @Override
    public void setOaid(String oaid) {
        debug("给渠道设置oaid="+oaid);
        mOaid = oaid;
    }

    @Override
    public void onRoleInfoChange(RoleInfo info) {
        debug("用户信息变化统计");
        // An empty or non-numeric role level is skipped.
        if(!TextUtils.isEmpty(info.getRoleLevel())){
            try {
                // Example: a role level of "12" is sent to TurboAgent as 12.
                int level = Integer.parseInt(info.getRoleLevel());
                TurboAgent.onGameUpgradeRole(level);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Runs on every onCreate call forwarded to this reporter, so activation is reported once
        // per activity creation.
        TurboAgent.onAppActive();//激活
        debug("onCreate活跃上报");
    }

    @Override
    public void onResume(Activity activity) {
        TurboAgent.onPageResume(activity);
        debug("在onResume里调用了快手的TurboAgent.onPageResume()");
    }

    @Override
    public void onPause(Activity activity) {
        TurboAgent.onPagePause(activity);
        debug("在onPause里调用了快手的TurboAgent.onPagePause()");
    }
}
