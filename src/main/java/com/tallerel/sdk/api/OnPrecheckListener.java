package com.tallerel.sdk.api;

/**
 * Told whether the startup-config wait ended with the config loaded.
 */
public interface OnPrecheckListener {
  void onCheckComplete(boolean success);
}
