package com.iqiyi.qilin.trans;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for iQiyi's QiLin attribution SDK, which no registry serves: it logs what each call is
 * given (tag QiLinTrans), with the app id that init gave.
 */
public class QiLinTrans {
    private static final String TAG = "QiLinTrans";
    private static String sAppId;

    public static void setDebug(TransParam.LogLevel level, boolean debug, String tag) {
        Log.d(TAG, "setDebug " + level + " " + debug + " " + tag);
    }

    public static void init(Application app, String appId, String channel, String oaid) {
        sAppId = appId;
        Log.d(TAG, "init appId=" + appId + " channel=" + channel + " oaid=" + oaid);
    }

    public static void uploadTrans(String event, JSONObject params) {
        Log.d(TAG, "appId=" + sAppId + " uploadTrans " + event + " " + params);
    }

    public static void onResume() {
        Log.d(TAG, "appId=" + sAppId + " onResume");
    }

    public static void onDestroy() {
        Log.d(TAG, "appId=" + sAppId + " onDestroy");
    }
}
