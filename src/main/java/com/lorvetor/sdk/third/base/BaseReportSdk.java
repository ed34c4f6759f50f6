/*
 * Common base for the channel reporters. Every lifecycle and event hook is an empty no-op, so a
 * subclass overrides only the events its channel reports, and reportSemInfo forwards an event to
 * TalleRelSDK under the package channel id. mInfo and mChannelId are static, so each construction
 * overwrites them for all instances, and every instance sees the values of the reporter built
 * last.
 */
package com.lorvetor.sdk.third.base;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.tallerel.sdk.api.TalleRelSDK;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.third.bean.ReporterInfo;

public class BaseReportSdk implements BaseReportSdkImpl {
    public static  ReporterInfo mInfo;
    public  static String   mChannelId;
    public Application mApp;

    public BaseReportSdk(ReporterInfo info, Application app, String channelId) {
        mInfo = info;
        mApp = app;
        mChannelId = channelId;
    }

    public void reportSemInfo(int money, String eventType){
        debug("sem上报,mChannelId="+mChannelId+",money="+money+",eventType="+eventType);
        // Every channel also sends its events to the TalleRelSDK SEM report; the money argument is in
        // fen, and 0 is used for non-payment events.
        TalleRelSDK.reportSemInfo(mChannelId,money, eventType);
    }

    /**
     * Reads mInfo, so it must not run before any reporter has been constructed.
     */
    public static void debug(String msg) {
        Log.d("TALLEREL-SDK", "==" + mInfo.getChannelName() + "," + msg);
    }

    public void init() {

    }

    public void register(String account) {

    }

    public void loginSuccess(String account) {

    }

    public void loginFailed() {

    }

    public void payOrder() {

    }

    public void paySuccess(int moneyYuan, int moneyFen, int goodsNum) {

    }

    public void payFailed(int moneyYuan,int moneyFen,int goodsNum) {

    }

    public void exit(){

    }

    public void onRoleInfoChange(RoleInfo info) {

    }

    public void setOaid(String oaid) {

    }

    public void onCreate(Activity activity) {

    }
    public void start(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

}
