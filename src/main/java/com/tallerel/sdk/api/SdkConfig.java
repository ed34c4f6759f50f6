/*
 * Holds the app's numeric id, key, screen orientation and device OAID. Report tasks read the app
 * id and OAID through SdkCore.
 */
package com.tallerel.sdk.api;

public class SdkConfig {
  /**
   * A long, so ids beyond the int range fit.
   */
  private long appId;
  private String appKey;
  private int orientation;
  private String oaid;

  public long getAppId() {
    return appId;
  }

  public void setAppId(long appId) {
    this.appId = appId;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public String getOaid() {
    return oaid;
  }

  public void setOaid(String oaid) {
    this.oaid = oaid;
  }
}
