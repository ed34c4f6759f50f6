/*
 * Keeps the real-name verification and logged-out flags in one shared instance. volatile makes a
 * value written on one thread visible to others.
 */
package com.tallerel.sdk.common.data;

/**
 * 实名认证与登录状态
 */
public class IdentityState {
  private static final IdentityState sInstance = new IdentityState();

  private volatile boolean identitySuccess;
  /**
   * Starts true, while identitySuccess starts false.
   */
  private volatile boolean loggedOut = true;

  public static IdentityState getInstance() {
    return sInstance;
  }

  public boolean isIdentitySuccess() {
    return identitySuccess;
  }

  public void setIdentitySuccess(boolean identitySuccess) {
    this.identitySuccess = identitySuccess;
  }

  public void setLoggedOut(boolean loggedOut) {
    this.loggedOut = loggedOut;
  }
}
