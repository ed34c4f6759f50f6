/*
 * Holds the SDK's process-wide state in static fields: the application context and config from
 * init, the game's login and pay listeners, the current role, and a bundle of startup-config
 * values. The context, config, listeners and role stay null until set. Setting a role also queues
 * a role report to the server.
 */
package com.tallerel.sdk.common.core;

import android.content.Context;
import android.os.Bundle;

import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.data.RoleInfoReporter;
import com.tallerel.sdk.common.user.UserSession;

/**
 * SDK运行时状态
 */
public class SdkCore {
  private static Context sContext;
  private static SdkConfig sSdkConfig;
  private static boolean sInitialized;
  private static OnLoginListener sLoginListener;
  private static OnPayListener sPayListener;
  private static RoleInfo sRoleInfo;
  /** 初始化配置中的值，如 isPayReport */
  private static final Bundle sBundleCache = new Bundle();

  public static void init(Context context, SdkConfig sdkConfig) {
    // Keeps the application context, so an activity passed in is not retained.
    sContext = context.getApplicationContext();
    sSdkConfig = sdkConfig;
    // A second init replaces the context and config; no shown code sets sInitialized back to
    // false.
    sInitialized = true;
  }

  public static boolean isInitialized() {
    return sInitialized;
  }

  /**
   * 结束上一次登录的状态
   */
  public static void reset() {
    // Clears the user session and role but keeps the listeners, config and bundle cache.
    UserSession.clear();
    sRoleInfo = null;
  }

  public static Context getContext() {
    return sContext;
  }

  public static SdkConfig getSdkConfig() {
    return sSdkConfig;
  }

  public static Bundle getBundleCache() {
    return sBundleCache;
  }

  public static OnLoginListener getLoginListener() {
    return sLoginListener;
  }

  public static void setLoginListener(OnLoginListener listener) {
    sLoginListener = listener;
  }

  public static OnPayListener getPayListener() {
    return sPayListener;
  }

  public static void setPayListener(OnPayListener listener) {
    sPayListener = listener;
  }

  public static void setRoleInfo(RoleInfo roleInfo) {
    sRoleInfo = roleInfo;
    // A null role clears the field and sends nothing. Otherwise the reporter reads the app id from
    // the config, so init must run first.
    RoleInfoReporter.report(roleInfo);
  }

  /**
   * 渠道用户标识：打包时写入的渠道号
   */
  public static String getChannelUserId() {
    return TalleRelSDK.getTChannelId(sContext);
  }
}
