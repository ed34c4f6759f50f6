/*
 * Only init keeps state: every logAction line carries the app id from the latest init, or 0 before
 * any.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Stand-in for Baidu's ad-attribution SDK, which no registry serves: it logs what each call is
 * given (tag BaiduAction), with the app id that init gave.
 */
public class BaiduAction {
    private static final String TAG = "BaiduAction";
    private static long sAppId;

    public static void setPrintLog(boolean printLog) {
        Log.d(TAG, "setPrintLog " + printLog);
    }

    public static void init(Context context, long appId, String appKey) {
        sAppId = appId;
        Log.d(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.d(TAG, "setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        Log.d(TAG, "setPrivacyStatus " + status);
    }

    public static void logAction(String action) {
        Log.d(TAG, "appId=" + sAppId + " logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, "appId=" + sAppId + " logAction " + action + " " + params);
    }

    public static void setOaid(String oaid) {
        Log.d(TAG, "setOaid " + oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
