/*
 * Uncaught-exception handler that logs the thread name and stack trace, then hands the exception
 * on.
 */
package com.tallerel.sdk.common.startup;

import android.util.Log;

import com.tallerel.framework.debug.LogUtil;

/**
 * 记录崩溃日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  /**
   * Captured when this object is constructed, so it chains to whatever default handler was set at
   * that moment; if none was, logging is all that happens.
   */
  private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

  @Override
  public void uncaughtException(Thread thread, Throwable e) {
    LogUtil.d("crash in " + thread.getName() + ": " + Log.getStackTraceString(e));
    if (mDefaultHandler != null) {
      mDefaultHandler.uncaughtException(thread, e);
    }
  }
}
