/*
 * Process-wide current user in a volatile field; null means logged out, and clear only drops the
 * reference.
 */
package com.tallerel.sdk.common.user;

/**
 * 当前登录的用户
 */
public class UserSession {
  private static volatile UserInfo sCurrentUser;

  public static void setCurrentUser(UserInfo user) {
    sCurrentUser = user;
  }

  public static UserInfo getCurrentUser() {
    return sCurrentUser;
  }

  public static boolean isLoggedIn() {
    return sCurrentUser != null;
  }

  public static String getSessionToken() {
    // Read once into a local so the null check and the getter use the same user even if another
    // thread clears the session in between.
    UserInfo user = sCurrentUser;
    return user != null ? user.getLoginToken() : null;
  }

  public static void clear() {
    sCurrentUser = null;
  }
}
