package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Kuaishou's attribution SDK, which no registry serves: it logs what each call is
 * given (tag TurboAgent), with the app id and the OAID that the config's proxy gives.
 */
public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static TurboConfig sConfig;

    public static void init(TurboConfig config) {
        sConfig = config;
        Log.d(TAG, "init " + config);
    }

    private static void log(String event) {
        String config = sConfig == null ? "not initialised" : "appId=" + sConfig.appId + " oaid=" + sConfig.oaidProxy.getOAID();
        Log.d(TAG, config + " " + event);
    }

    public static void onRegister() {
        log("onRegister");
    }

    public static void onPay(double amount) {
        log("onPay " + amount);
    }

    public static void onGameUpgradeRole(int level) {
        log("onGameUpgradeRole " + level);
    }

    public static void onAppActive() {
        log("onAppActive");
    }

    public static void onPageResume(Activity activity) {
        log("onPageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        log("onPagePause " + activity.getClass().getSimpleName());
    }
}
