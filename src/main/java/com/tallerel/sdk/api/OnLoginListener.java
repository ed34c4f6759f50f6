package com.tallerel.sdk.api;

/**
 * Receives a login's result: user, token and new-user flag, or error.
 */
public interface OnLoginListener {
  /**
   * @param isAppReg 是否是新用户(0:不是;1:是)
   */
  void onLoginSuccess(String userId, String token, int isAppReg);

  void onLoginFailed(String errorMsg);
}
