package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for ByteDance's AppLog (Toutiao attribution), which no registry serves: it logs what
 * each call is given (tag AppLog) and gives observers one OAID made once per process.
 */
public class AppLog {
    static final String TAG = "AppLog";
    private static final String OAID = UUID.randomUUID().toString();
    static InitConfig sConfig;
    static String sUserUniqueId;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        Log.d(TAG, "init " + config);
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
        Log.d(TAG, "setUserUniqueID " + id);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        Log.d(TAG, "setOaidObserver");
        observer.onOaidLoaded(new IOaidObserver.Oaid(OAID));
    }
}
