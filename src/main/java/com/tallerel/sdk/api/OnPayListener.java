package com.tallerel.sdk.api;

/**
 * Receives a payment's outcome: success with trade number, failure, or cancellation.
 */
public interface OnPayListener {
  void onPaySuccess(String outTradeNo);

  void onPayFailed(String errorMsg);

  void onPayCancel();
}
