/*
 * Reports game events to BaiduAction and mirrors registration, login success and payment into the
 * SEM report. init runs only when the app id, app key and upload flag are all present; login
 * failure goes to BaiduAction alone.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import org.json.JSONObject;

public class BaiduSdk extends BaseReportSdk {

    public BaiduSdk(ReporterInfo info, Application mApp, String channelId) {
        super(info, mApp, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        if (TextUtils.isEmpty(mInfo.getAppId())
                || TextUtils.isEmpty(mInfo.getAppKey())
                || mInfo.getIsUpload() <= 0) {
            return;
        }
        debug("进入==>初始化");
        // The app id must be numeric text: Long.parseLong below throws NumberFormatException
        // otherwise, and init does not catch it.
        BaiduAction.setPrintLog(true);
//初始化
        BaiduAction.init(mApp, Long.parseLong(mInfo.getAppId()), mInfo.getAppKey());

        BaiduAction.setActivateInterval(mApp, 7);
        BaiduAction.setPrivacyStatus(1);
    }

    @Override
    public void register(String account) {
        debug("注册统计");
        BaiduAction.logAction("REGISTER");
        reportSemInfo(0,"reg");
    }

    @Override
    public void loginSuccess(String account) {
        debug("登录成功统计");
        try{
            JSONObject params = new JSONObject();
            params.put("loginState","success");
            BaiduAction.logAction("LOGIN", params);
        }catch(Exception e){
            e.printStackTrace();
            debug("登录成功统计，出现异常，e"+e.getMessage());
        }
        reportSemInfo(0,"login");
    }

    @Override
    public void loginFailed() {
        debug("登录失败统计");
        try{
            JSONObject params = new JSONObject();
            params.put("loginState","failed");
            BaiduAction.logAction("LOGIN", params);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void paySuccess(int moneyYuan, int moneyFen, int goodsNum) {
        debug("支付成功统计");
        // SEM is reported before the BaiduAction upload, so a failure while building the JSON
        // below cannot skip it; both reports use the amount in fen.
        reportSemInfo(moneyFen,"order");
        try{
            JSONObject params = new JSONObject();
            params.put("purchase_money",moneyFen);
            params.put("goodsNum",goodsNum);
            BaiduAction.logAction("PURCHASE", params);
        }catch(Exception e){
            e.printStackTrace();
            debug("百度支付上报异常，e="+e.getMessage());
        }
    }

    @Override
    public void setOaid(String oaid) {
        debug("给渠道设置oaid="+oaid);
        BaiduAction.setOaid(oaid);
    }
}
