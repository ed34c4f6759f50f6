/*
 * Tracks the config fetch in one volatile state: start marks it FETCHING at once and a worker
 * thread later sets DONE or FAILED.
 */
package com.tallerel.sdk.common.startup;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.account.task.ConfigTask;

/**
 * 初始化时在子线程拉取服务器配置
 */
public class SdkInitializer {
  private static final int FETCHING = 1;
  private static final int DONE = 2;
  private static final int FAILED = 3;

  /**
   * Starts at 0, so before the first start both hasConfig and isFailed return false.
   */
  private static volatile int sState;

  /**
   * @param attempts 拉取配置的最多次数
   */
  public static void start(final int attempts) {
    sState = FETCHING;
    new Thread() {
      @Override
      public void run() {
        boolean success = false;
        // Stops at the first success: attempts=3 with one failure then a success fetches twice and
        // ends DONE, while attempts=0 fetches nothing and ends FAILED.
        for (int i = 0; i < attempts && !success; i++) {
          success = new ConfigTask().fetchConfig().isSuccess();
        }
        LogUtil.d("init config fetched: " + success);
        sState = success ? DONE : FAILED;
      }
    }.start();
  }

  public static boolean hasConfig() {
    return sState == DONE;
  }

  public static boolean isFailed() {
    return sState == FAILED;
  }
}
