package com.gism.sdk.callback;

/**
 * Stand-in for UC Gism's OAID callback, which no registry serves.
 */
public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
