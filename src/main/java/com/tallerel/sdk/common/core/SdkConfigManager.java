/*
 * Parses the server's startup config JSON into one shared instance that callers read through
 * getInstance. Each successful parse overwrites every field and copies isPayReport into SdkCore's
 * bundle cache.
 */
package com.tallerel.sdk.common.core;

import com.tallerel.sdk.common.entity.IdConfigInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的SDK配置(cmd 802)
 */
public class SdkConfigManager {
  private static final SdkConfigManager sInstance = new SdkConfigManager();

  private int channelUserAuth;
  private int closeAutoLogin;
  private int loginMode;
  private int reportLog;
  private IdConfigInfo idConfigInfo;

  public static SdkConfigManager getInstance() {
    return sInstance;
  }

  /**
   * Returns false only when the text is not a JSON object, and then no field changes. Missing keys
   * read as 0.
   */
  public static boolean parseConfig(String jsondata) {
    try {
      JSONObject config = new JSONObject(jsondata);
      sInstance.channelUserAuth = config.optInt("channelUserAuth");
      sInstance.closeAutoLogin = config.optInt("closeAutoLogin");
      sInstance.loginMode = config.optInt("loginMode");
      sInstance.reportLog = config.optInt("reportLog");
      JSONObject idConfig = config.optJSONObject("idConfig");
      // A config without an idConfig object sets this to null, dropping any earlier value.
      sInstance.idConfigInfo = idConfig == null ? null
          : new IdConfigInfo(idConfig.optInt("collectBeforeRegister"), idConfig.optInt("loginDialogType"));
      // isPayReport is kept in the shared bundle rather than a field, so other code reads it there
      // by key.
      SdkCore.getBundleCache().putInt("isPayReport", config.optInt("isPayReport"));
      return true;
    } catch (JSONException e) {
      return false;
    }
  }

  public int getChannelUserAuth() {
    return channelUserAuth;
  }

  public int getCloseAutoLogin() {
    return closeAutoLogin;
  }

  public int getLoginMode() {
    return loginMode;
  }

  public int getReportLog() {
    return reportLog;
  }

  public IdConfigInfo getIdConfigInfo() {
    return idConfigInfo;
  }
}
