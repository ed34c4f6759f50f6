/*
 * Starts one more single-attempt config fetch only when the last fetch ended FAILED.
 */
package com.tallerel.sdk.common.startup;

/**
 * 登录前检查：初始化配置拉取失败时重新拉取
 */
public class LoginPrecheck {
  public static void run() {
    if (SdkInitializer.isFailed()) {
      SdkInitializer.start(1);
    }
  }
}
