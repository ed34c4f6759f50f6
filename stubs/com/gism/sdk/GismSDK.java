package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.callback.onOaidGetCallback;
import com.gism.sdk.event.CustomGismEvent;

import java.util.UUID;

/**
 * Stand-in for UC Gism's attribution SDK, which no registry serves: it logs what each call is given
 * (tag GismSDK), with the config that init gave, and answers one OAID made once per process.
 */
public class GismSDK {
    private static final String TAG = "GismSDK";
    private static final String OAID = UUID.randomUUID().toString();
    private static GismConfig sConfig;

    public static void init(GismConfig config) {
        sConfig = config;
        Log.d(TAG, "init " + config);
    }

    public static void getOaid(onOaidGetCallback callback) {
        Log.d(TAG, "getOaid");
        callback.onOaidGet(OAID);
    }

    public static void onLaunchApp() {
        Log.d(TAG, "[" + sConfig + "] onLaunchApp");
    }

    public static void onEvent(CustomGismEvent event) {
        Log.d(TAG, "[" + sConfig + "] onEvent " + event);
    }

    public static void onExitApp() {
        Log.d(TAG, "[" + sConfig + "] onExitApp");
    }
}
