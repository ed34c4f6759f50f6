/*
 * Shows a short toast from any thread by handing the call to MainThreadRunner, using SdkCore's
 * application context.
 */
package com.tallerel.framework.utils;

import android.widget.Toast;

import com.tallerel.sdk.common.core.MainThreadRunner;
import com.tallerel.sdk.common.core.SdkCore;

public class ToastUtil {
  public static void show(final String text) {
    MainThreadRunner.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(SdkCore.getContext(), text, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
