package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for ByteDance AppLog's game events, which no registry serves: it logs each event
 * (tag GameReportHelper) with the app id and the user that AppLog was given.
 */
public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    private static void log(String event) {
        Log.d(TAG, "aid=" + (AppLog.sConfig == null ? null : AppLog.sConfig.aid) + " user=" + AppLog.sUserUniqueId + " " + event);
    }

    public static void onEventRegister(String method, boolean success) {
        log("register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        log("login " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
            boolean success, int amount) {
        log("purchase " + type + " " + name + " " + id + " num=" + num + " " + channel + " " + currency + " "
                + success + " amount=" + amount);
    }

    public static void onEventUpdateLevel(int level) {
        log("updateLevel " + level);
    }
}
