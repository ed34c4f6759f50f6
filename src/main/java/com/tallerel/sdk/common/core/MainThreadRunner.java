/*
 * Moves work onto the Android main thread: it runs at once if already there, otherwise it is
 * posted. The login notifiers use this, so the game's OnLoginListener is called on the main
 * thread, and the listener is read from SdkCore only when the task runs.
 */
package com.tallerel.sdk.common.core;

import android.os.Handler;
import android.os.Looper;

import com.tallerel.sdk.api.OnLoginListener;

public class MainThreadRunner {
  public static void runOnMainThread(Runnable runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      // Posting returns before the runnable runs, so a caller on a worker thread continues without
      // waiting.
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  }

  /**
   * @param loginSign 新账号标记，即 isAppReg
   */
  public static void notifyLoginSuccess(final String userId, final String loginToken, final int loginSign) {
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        OnLoginListener listener = SdkCore.getLoginListener();
        // With no listener registered, the result is dropped without notice.
        if (listener != null) {
          listener.onLoginSuccess(userId, loginToken, loginSign);
        }
      }
    });
  }

  public static void notifyLoginFailed(final String message) {
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        OnLoginListener listener = SdkCore.getLoginListener();
        if (listener != null) {
          listener.onLoginFailed(message);
        }
      }
    });
  }
}
