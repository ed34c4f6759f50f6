/*
 * Parses a JSON array of pay methods into PayTypeInfo objects in the server's order; the fields
 * are filled only by fromJson and read through the getters.
 */
package com.tallerel.sdk.common.pay.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式(cmd 208)
 */
public class PayTypeInfo {
  private int payType;
  private String name;

  public static List<PayTypeInfo> fromJson(String json) {
    List<PayTypeInfo> payTypes = new ArrayList<>();
    try {
      JSONArray array = new JSONArray(json);
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.getJSONObject(i);
        PayTypeInfo info = new PayTypeInfo();
        // A missing paytype becomes 0 and a missing name an empty string.
        info.payType = object.optInt("paytype");
        info.name = object.optString("name");
        payTypes.add(info);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return payTypes;
  }

  public int getPayType() {
    return payType;
  }

  public String getName() {
    return name;
  }
}
