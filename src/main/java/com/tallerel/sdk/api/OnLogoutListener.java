package com.tallerel.sdk.api;

/**
 * Callback with no arguments, signalling that a logout has completed.
 */
public interface OnLogoutListener {
  void onLogoutSuccess();
}
