/*
 * Reads the server base URL from the app's manifest meta-data through SdkCore's context.
 */
package com.tallerel.sdk.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tallerel.sdk.common.core.SdkCore;

public class UrlConfig {
  /** 应用 meta-data 中服务器地址的键 */
  public static final String API_URL_KEY = "TALLEREL_API_URL";

  public static String getApiUrl() {
    try {
      Context context = SdkCore.getContext();
      Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      // Returns null when there is no meta-data, the key is missing or the package lookup fails. A
      // null URL makes new URL throw in BaseRequestTask, which reports it as a network error.
      return metaData == null ? null : metaData.getString(API_URL_KEY);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
