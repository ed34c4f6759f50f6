/*
 * Immutable holder for two integer flags read from the server config; both are set once in the
 * constructor and only read afterwards, with no range checks.
 */
package com.tallerel.sdk.common.entity;

/**
 * 实名认证配置
 */
public class IdConfigInfo {
  /** 注册前是否收集实名信息(0:否) */
  private final int collectBeforeRegister;
  /** 登录框类型 */
  private final int loginDialogType;

  public IdConfigInfo(int collectBeforeRegister, int loginDialogType) {
    this.collectBeforeRegister = collectBeforeRegister;
    this.loginDialogType = loginDialogType;
  }

  public int getCollectBeforeRegister() {
    return collectBeforeRegister;
  }

  public int getLoginDialogType() {
    return loginDialogType;
  }
}
