/*
 * Writes error messages to the Android log under one fixed tag.
 */
package app.oaid.log;

import android.util.Log;

public final class ErrorLogger {
  private static final String TAG = "OAID";

  public static void error(String message) {
    Log.e(TAG, message);
  }
}
