/*
 * Forwards debug messages to the Android log, under a caller's tag or one shared default tag.
 */
package com.tallerel.framework.debug;

import android.util.Log;

public class LogUtil {
  private static final String TAG = "TALLEREL-SDK";

  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void d(String msg) {
    Log.d(TAG, msg);
  }
}
