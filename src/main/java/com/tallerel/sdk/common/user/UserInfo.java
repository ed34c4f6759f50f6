/*
 * Account record shared by the server replies, local storage and the login flow; fromJson and
 * toJson use the same lowercase keys, so a stored user reads back into the same fields.
 */
package com.tallerel.sdk.common.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
  private String userId;
  private String userName;
  /** 自动登录用的账号token */
  private String token;
  /** 交给游戏的登录token */
  private String loginToken;
  /** 新账号标记(1:新账号) */
  private int loginSign;
  private String channelUserId;

  /**
   * Returns null only when the text is not a JSON object; missing string keys become empty strings
   * and a missing loginsign becomes 0.
   */
  public static UserInfo fromJson(String json) {
    try {
      JSONObject object = new JSONObject(json);
      UserInfo user = new UserInfo();
      user.userId = object.optString("userid");
      user.userName = object.optString("username");
      user.token = object.optString("token");
      user.loginToken = object.optString("logintoken");
      user.loginSign = object.optInt("loginsign");
      user.channelUserId = object.optString("channeluserid");
      return user;
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * JSONObject.put with a null value removes the key, so null fields are left out and later read
   * back by fromJson as empty strings.
   */
  public JSONObject toJson() throws JSONException {
    return new JSONObject().put("userid", userId).put("username", userName).put("token", token)
        .put("logintoken", loginToken).put("loginsign", loginSign).put("channeluserid", channelUserId);
  }

  public String getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getLoginToken() {
    return loginToken;
  }

  public int getLoginSign() {
    return loginSign;
  }

  public String getChannelUserId() {
    return channelUserId;
  }
}
