/*
 * Holds the current pay-method list in a volatile field; setPayTypes stores the caller's list
 * itself, and until it is called getPayTypes returns an empty list, so the pay screen then shows
 * no method buttons.
 */
package com.tallerel.sdk.common.pay.manager;

import com.tallerel.sdk.common.pay.entity.PayTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面提供的支付方式
 */
public class PayTypeRegistry {
  private static volatile List<PayTypeInfo> sPayTypes = new ArrayList<>();

  public static void setPayTypes(List<PayTypeInfo> payTypes) {
    sPayTypes = payTypes;
  }

  public static List<PayTypeInfo> getPayTypes() {
    return sPayTypes;
  }
}
