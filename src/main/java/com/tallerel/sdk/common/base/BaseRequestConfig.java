/*
 * Supplies a request's base URL and its timeouts, ten seconds each unless overridden.
 */
package com.tallerel.sdk.common.base;

public abstract class BaseRequestConfig {
  public abstract String getBaseUrl();

  /** 连接超时(秒) */
  public int getConnTimeOut() {
    return 10;
  }

  /** 读取超时(秒) */
  public int getDataTimeOut() {
    return 10;
  }
}
