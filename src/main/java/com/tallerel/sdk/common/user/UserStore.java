/*
 * Keeps every saved account in one JSON object keyed by user id, stored as a string under
 * KEY_USERS in the private tallerel_users preferences, plus the id of the last saved user under
 * KEY_LAST. Each read parses the whole string again.
 */
package com.tallerel.sdk.common.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tallerel.sdk.common.core.SdkCore;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的账号，按用户id存为JSON
 */
public class UserStore {
  private static final String KEY_USERS = "users";
  private static final String KEY_LAST = "last_user_id";

  private static SharedPreferences prefs() {
    return SdkCore.getContext().getSharedPreferences("tallerel_users", Context.MODE_PRIVATE);
  }

  /**
   * A stored value that does not parse is treated as empty, so the next save replaces it with only
   * the saved user.
   */
  private static JSONObject users() {
    try {
      return new JSONObject(prefs().getString(KEY_USERS, "{}"));
    } catch (JSONException e) {
      return new JSONObject();
    }
  }

  /**
   * Read-modify-write of the whole map, synchronized so two saves in this process do not drop each
   * other's entry. Saving an existing id overwrites it and makes it the last user.
   */
  public static synchronized void save(UserInfo user) {
    try {
      JSONObject users = users().put(user.getUserId(), user.toJson());
      prefs().edit().putString(KEY_USERS, users.toString()).putString(KEY_LAST, user.getUserId()).apply();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static UserInfo getLastUser() {
    return findByUserId(prefs().getString(KEY_LAST, null));
  }

  public static UserInfo findByUserId(String userId) {
    JSONObject user = userId == null ? null : users().optJSONObject(userId);
    return user == null ? null : UserInfo.fromJson(user.toString());
  }

  /**
   * Scans entries in key order and returns the first whose channel user id matches; empty or null
   * input returns null.
   */
  public static UserInfo findByChannelUserId(String channelUserId) {
    if (TextUtils.isEmpty(channelUserId)) {
      return null;
    }
    JSONObject users = users();
    for (Iterator<String> ids = users.keys(); ids.hasNext(); ) {
      UserInfo user = UserInfo.fromJson(users.optJSONObject(ids.next()).toString());
      if (channelUserId.equals(user.getChannelUserId())) {
        return user;
      }
    }
    return null;
  }
}
