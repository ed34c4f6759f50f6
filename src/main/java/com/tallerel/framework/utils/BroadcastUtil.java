/*
 * Sends broadcasts that only this app's own package can receive, using SdkCore's context.
 */
package com.tallerel.framework.utils;

import android.content.Context;
import android.content.Intent;

import com.tallerel.sdk.common.core.SdkCore;

public class BroadcastUtil {
  /**
   * 发送仅本应用可收到的广播
   */
  public static void sendBroadcast(Intent intent) {
    Context context = SdkCore.getContext();
    // setPackage changes the caller's Intent object itself before sending.
    context.sendBroadcast(intent.setPackage(context.getPackageName()));
  }
}
