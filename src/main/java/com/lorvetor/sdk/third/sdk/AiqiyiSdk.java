/*
 * Reports game events to the QiLinTrans tracker, and for registration, login success and payment
 * also to the SEM report. setOaid only stores the value, so it must be called before init for
 * QiLinTrans.init to receive it; otherwise an empty string is passed. A registration's parameters
 * are kept and reused for the login upload.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import org.json.JSONObject;

public class AiqiyiSdk extends BaseReportSdk {
    private JSONObject mTransParams = null;
    private String mOaid;
    /**
     * Records that onResume already ran, which can happen before init; init then repeats
     * QiLinTrans.onResume so the tracker still sees it.
     */
    private boolean hasOnResumeDone = false;


    public AiqiyiSdk(ReporterInfo info, Application mApp, String channelId) {
        super(info, mApp, channelId);
    }


    @Override
    public void init() {
        // Unlike the other reporters, no app key is required here, since the factory reads none
        // for this channel.
        if (TextUtils.isEmpty(mInfo.getAppId()) || mInfo.getIsUpload() <= 0) {
            return;
        }
        debug("进入==>初始化");
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, false, "");
        QiLinTrans.init(mApp,mInfo.getAppId(), mChannelId,(!TextUtils.isEmpty(mOaid)?mOaid:""));
        debug("爱奇艺统计已调用初始化,mOaid="+mOaid);
        if(hasOnResumeDone){
            QiLinTrans.onResume();
            debug("在爱奇艺初始化后调用了QiLinTrans.onResume()");
        }
    }

    @Override
    public void register(String account) {
        super.register(account);
        try {
            mTransParams = new JSONObject();
            mTransParams.put("account", account);
            mTransParams.put("extra", "success");
            QiLinTrans.uploadTrans("register", mTransParams);
            debug("爱奇艺注册统计");
        }catch(Exception e){
            e.printStackTrace();
            debug("爱奇艺注册统计,出现异常："+e.getMessage());
        }
        reportSemInfo(0,"reg");
    }

    @Override
    public void loginSuccess(String account) {
        // mTransParams is set only by register on this instance, so a login without a prior
        // registration uploads nothing to QiLinTrans but still reports to SEM.
        if (mTransParams != null) {
            QiLinTrans.uploadTrans("login", mTransParams);
            debug("爱奇艺登录成功统计");
        }else{
            debug("爱奇艺登录成功统计失败，mTransParams为空");
        }
        reportSemInfo(0,"login");
    }

    @Override
    public void loginFailed() {
        try{
            JSONObject param = new JSONObject();
            param.put("extra","failed");
            QiLinTrans.uploadTrans("login", param);
            debug("爱奇艺登录失败统计");
        }catch(Exception e){
            e.printStackTrace();
            debug("爱奇艺登录失败统计,出现异常："+e.getMessage());
        }
    }

    @Override
    public void paySuccess(int moneyYuan, int moneyFen, int goodsNum) {
        try{
            JSONObject params = new JSONObject();
            // QiLinTrans gets the amount in yuan, while the SEM report gets fen.
            params.put("money", moneyYuan);
            QiLinTrans.uploadTrans("purchase",params);
            debug("爱奇艺支付成功统计");
        }catch(Exception e){
            e.printStackTrace();
            debug("爱奇艺支付成功统计,出现异常："+e.getMessage());
        }
        reportSemInfo(moneyFen,"order");
    }

    @Override
    public void setOaid(String oaid) {
        debug("给渠道设置oaid="+oaid);
        this.mOaid = oaid;
    }

    @Override
    public void onResume(Activity activity) {
        hasOnResumeDone = true;
        QiLinTrans.onResume();
        debug("在onResume里调用了爱奇艺的QiLinTrans.onResume()");
    }

    @Override
    public void onDestroy(Activity activity) {
        QiLinTrans.onDestroy();
        debug("在onDestroy里调用了爱奇艺的QiLinTrans.onDestroy()");
    }


}
