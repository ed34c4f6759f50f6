/*
 * Reports game events to GDTAction. Registration, login success and payment also go to the SEM
 * report; login success sends nothing to GDTAction, and order placement goes only to GDTAction.
 * Every GDTAction event upload passes through gdtLogAction.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import org.json.JSONObject;

public class GdtSdk extends BaseReportSdk {

    public GdtSdk(ReporterInfo info, Application mApp, String channelId) {
        super(info, mApp, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        if(TextUtils.isEmpty(mInfo.getAppId())
                ||TextUtils.isEmpty(mInfo.getAppKey())
                ||mInfo.getIsUpload() <= 0){
            debug("初始化失败，参数空");
            return;
        }
        debug("进入==>初始化");
        GDTAction.init(mApp, mInfo.getAppId(), mInfo.getAppKey());
        debug("初始化成功");
    }

    @Override
    public void register(String account) {
        debug("注册统计");
        gdtLogAction("REGISTER", null);
        reportSemInfo(0,"reg");
    }

    @Override
    public void loginSuccess(String account) {
        debug("登录成功统计");
        reportSemInfo(0,"login");
    }

    @Override
    public void payOrder() {
        debug("下单统计");
        gdtLogAction("COMPLETE_ORDER", null);
    }

    @Override
    public void paySuccess(int moneyYuan, int moneyFen, int goodsNum) {
        debug("支付成功统计");
        try {
            JSONObject gdtJson = new JSONObject();
            // The purchase value is sent in fen, the same amount given to the SEM report.
            gdtJson.put("value", moneyFen);
           gdtLogAction("PURCHASE", gdtJson);
        } catch (Exception e) {
            debug("异常="+e.getMessage());
        }
        reportSemInfo(moneyFen,"order");
    }

    /**
     * Logs a START_APP event. When the flag is true it adds length_of_stay 1 and claim_type 4;
     * otherwise it sends no parameters. Errors are printed, not thrown.
     */
    public void gdtStartAppLog(boolean isSecondDateOpenApp) {

        try {
            if (isSecondDateOpenApp) {
                JSONObject gdtJson = new JSONObject();
                gdtJson.put("length_of_stay", 1);
                gdtJson.put("claim_type", 4);
                gdtLogAction("START_APP", gdtJson);
            }else{
                gdtLogAction("START_APP", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null jsonObj selects the single-argument GDTAction.logAction; otherwise the object is sent
     * with the action.
     */
    public void gdtLogAction(String actionType,JSONObject jsonObj) {
        debug("actionType="+actionType+",jsonObj="+jsonObj);
        if(jsonObj == null){
            GDTAction.logAction(actionType);
        }else{
            GDTAction.logAction(actionType, jsonObj);
        }
    }
}
