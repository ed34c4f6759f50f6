package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for Tencent GDT's ad-attribution SDK, which no registry serves: it logs what each call
 * is given (tag GDTAction), with the action set id that init gave.
 */
public class GDTAction {
    private static final String TAG = "GDTAction";
    private static String sUserActionSetId;

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        sUserActionSetId = userActionSetId;
        Log.d(TAG, "init userActionSetId=" + userActionSetId + " appSecretKey=" + appSecretKey);
    }

    public static void logAction(String actionType) {
        Log.d(TAG, "set=" + sUserActionSetId + " logAction " + actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.d(TAG, "set=" + sUserActionSetId + " logAction " + actionType + " " + params);
    }
}
