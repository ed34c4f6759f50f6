/*
 * Turns a JSON parameter string into one channel reporter. createSdk hands the raw string to
 * loadParam, which tries each name in sChannels in index order, parses the JSON with that
 * channel's keys, and keeps the first result whose app id is non-empty and whose upload flag is
 * positive. createSdk then switches on the result's type to build the matching BaseReportSdk
 * subclass. setApp and setPackageChannelId must be called first, because createSdk passes their
 * current values (null if unset) into the new reporter. The reporter built last is kept in
 * mReportSdk.
 */
package com.lorvetor.sdk.third;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;
import com.lorvetor.sdk.third.sdk.AiqiyiSdk;
import com.lorvetor.sdk.third.sdk.BaiduSdk;
import com.lorvetor.sdk.third.sdk.GdtSdk;
import com.lorvetor.sdk.third.sdk.KuaishouSdk;
import com.lorvetor.sdk.third.sdk.ToutiaoSdk;
import com.lorvetor.sdk.third.sdk.UcSdk;

import org.json.JSONObject;

public class ThirdSdkFactory {
    /**
     * Channel type codes: each value is also the index of the same channel's name in sChannels,
     * which loadParam relies on when it passes the loop index as the type.
     */
    public static final int  UC         = 0;
    public static final int  BAIDU      = 1;
    public static final int  GDT        = 2;
    public static final int  TOUTIAO    = 3;
    public static final int  AIQIYI     = 4;
    public static final int  KUAISHOU   = 5;


    private Application mApp;

    private BaseReportSdk mReportSdk;

    private String mPackageChannelId;

    /**
     * Order matters: loadParam checks these names in this order and stops at the first one that
     * yields usable parameters.
     */
    private static final String[] sChannels = {"uc", "baidu", "gdt", "toutiao", "aiqiyi", "kuaishou"};

    /**
     * Returns null when the string is empty, when no channel yields parameters, or for an unknown
     * type. Only the unknown-type case clears mReportSdk; the early return leaves the previously
     * held reporter in place.
     */
    public BaseReportSdk createSdk(String jsonStr) {
        debug("createSdk,jsonStr="+jsonStr);
        ReporterInfo info = loadParam(jsonStr);
        if (info == null) {
            return null;
        }
        debug("createSdk,渠道参数获取成功。ReporterInfo="+info.toString());
        switch (info.getType()) {
            case UC:
                mReportSdk = new UcSdk(info, mApp,mPackageChannelId);
                break;
            case BAIDU:
                mReportSdk = new BaiduSdk(info, mApp,mPackageChannelId);
                break;
            case GDT:
                mReportSdk = new GdtSdk(info, mApp,mPackageChannelId);
                break;
            case TOUTIAO:
                mReportSdk = new ToutiaoSdk(info, mApp,mPackageChannelId);
                break;
            case AIQIYI:
                mReportSdk = new AiqiyiSdk(info, mApp,mPackageChannelId);
                break;
            case KUAISHOU:
                mReportSdk = new KuaishouSdk(info, mApp,mPackageChannelId);
                break;
            default:
                mReportSdk = null;
                break;
        }
        return mReportSdk;
    }

    /**
     * The match is a plain substring test on the whole raw text, not on JSON keys, so a name found
     * anywhere, even inside another key or a value, triggers a parse attempt. Example:
     * {"baiduAppId":"123","isUploadBaidu":"1"} does not contain "uc" but does contain "baidu" at
     * index 1, and yields a BAIDU info with app id 123.
     */
    private ReporterInfo loadParam(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        ReporterInfo info = null;
        for (int i = 0; i < sChannels.length; i++) {
            if (jsonStr.contains(sChannels[i])) {
                try {
                    info = loadParam(jsonStr, i,sChannels[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    debug("loadParam,出现异常："+e.getMessage());
                }
                if (info != null) {
                    break;
                }
            }
        }
        return info;
    }

    /**
     * Reads the keys belonging to sdkId. optString gives an empty string for a missing id or key,
     * and the upload flag defaults to "0" when its key is absent.
     */
    private ReporterInfo loadParam(String sdkParamsStr, int sdkId,String name) throws Exception {
        JSONObject job = new JSONObject(sdkParamsStr);
        String appId = null;
        String appKey = null;
        int isUpload = 0;
        switch(sdkId) {
            case ThirdSdkFactory.UC:
                appId = job.optString("ucGismAppId");
                appKey = job.optString("ucGismAppName");
                String  ucUpload = job.optString("isUploadUcGism","0");
                // An upload key that is present but empty also counts as 0; any other non-numeric
                // value makes parseInt throw, which the caller catches.
                if(TextUtils.isEmpty(ucUpload)){
                    isUpload = 0;
                }else{
                    isUpload = Integer.parseInt(ucUpload);
                }
                break;
            case ThirdSdkFactory.GDT:
                appId = job.optString("UserActionSetID");
                appKey = job.optString("AppSecretKey");
                String  gdtUpload = job.optString("isUploadgdt","0");
                if(TextUtils.isEmpty(gdtUpload)){
                    isUpload = 0;
                }else{
                    isUpload = Integer.parseInt(gdtUpload);
                }
                break;
            case ThirdSdkFactory.BAIDU:
                appId = job.optString("baiduAppId");
                appKey = job.optString("baiduAppKey");
                String  baiduUpload = job.optString("isUploadBaidu","0");
                if(TextUtils.isEmpty(baiduUpload)){
                    isUpload = 0;
                }else{
                    isUpload = Integer.parseInt(baiduUpload);
                }
                break;
            case ThirdSdkFactory.TOUTIAO:
                appId = job.optString("toutiaoAppId");
                appKey = job.optString("toutiaoAppName");
                String toutiaoUpload = job.optString("isuploadtoutiao","0");
                if(TextUtils.isEmpty(toutiaoUpload)){
                    isUpload = 0;
                }else{
                    isUpload = Integer.parseInt(toutiaoUpload);
                }
                break;
            // This channel reads no key, so appKey stays null in its ReporterInfo.
            case ThirdSdkFactory.AIQIYI:
                appId = job.optString("aiqiyiAppId");
                String  aiqiyiUpload = job.optString("isUploadAiqiyi","0");
                if(TextUtils.isEmpty(aiqiyiUpload)){
                    isUpload = 0;
                }else{
                    isUpload = Integer.parseInt(aiqiyiUpload);
                }
                break;
            case ThirdSdkFactory.KUAISHOU:
                appId = job.optString("kuaishouAppId");
                appKey = job.optString("kuaishouAppName");
                String  kuaishouUpload = job.optString("isUploadKuaishou","0");
                if(TextUtils.isEmpty(kuaishouUpload)){
                    isUpload = 0;
                }else{
                    isUpload = Integer.parseInt(kuaishouUpload);
                }
                break;
            default:
                break;

        }
        debug("loadParam，检查解析后结果：ChannelName="+name+",appId="+appId+",appKey="+appKey+",isUpload="+isUpload);
        // Both checks apply to every channel: a missing app id, or an upload flag of 0 or below,
        // means the channel is not used and the caller tries the next name.
        if (TextUtils.isEmpty(appId) || isUpload <= 0) {
            return null;
        }
        ReporterInfo info = new ReporterInfo();
        info.setAppId(appId);
        info.setAppKey(appKey);
        info.setIsUpload(isUpload);
        info.setType(sdkId);
        info.setChannelName(name);
        return info;
    }

    public BaseReportSdk getmReportSdk() {
        return mReportSdk;
    }

    public void setmReportSdk(BaseReportSdk mReportSdk) {
        this.mReportSdk = mReportSdk;
    }

    public Application getApp() {
        return mApp;
    }

    public void setApp(Application app) {
        this.mApp = app;
    }

    public String getPackageChannelId() {
        return mPackageChannelId;
    }

    public void setPackageChannelId(String packageChannelId) {
        this.mPackageChannelId = packageChannelId;
    }

    private void debug(String msg) {
        Log.d("TALLEREL-SDK", "==渠道创建==" + msg);
    }
}
