/*
 * Results live on the task object as success, code and message, and the caller reads them after
 * sendRequest returns. Subclasses build the cmd list and decide per answer whether handling goes
 * on. A transport or parse failure reaches handleFailure once, tagged with the first request's
 * cmd.
 */
package com.tallerel.sdk.common.base;

import com.tallerel.framework.debug.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一次HTTP请求发送全部cmd(JSON数组)，服务器按cmd逐条应答 {"cmd","code","msg","data"}，code为0即成功。
 * 同步执行，调用方需在子线程中调用。
 */
public abstract class BaseRequestTask {
  private boolean success;
  private int code;
  private String message;

  /**
   * If sending fails, the catch block reads the first request's cmd. An empty list then throws
   * IndexOutOfBoundsException, and a non-Integer cmd throws ClassCastException.
   */
  protected void sendRequest(BaseRequestConfig config, ArrayList<Hashtable<String, Object>> requestList) {
    JSONArray answers;
    try {
      JSONArray body = new JSONArray();
      for (Hashtable<String, Object> request : requestList) {
        body.put(new JSONObject(request));
      }
      HttpURLConnection conn = (HttpURLConnection) new URL(config.getBaseUrl()).openConnection();
      // Seconds become milliseconds, so the default 10 gives 10000 ms for both connect and read.
      conn.setConnectTimeout(config.getConnTimeOut() * 1000);
      conn.setReadTimeout(config.getDataTimeOut() * 1000);
      // With doOutput set, HttpURLConnection sends the body as a POST.
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      try (OutputStream out = conn.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
      // Any status other than 200, including other 2xx codes, goes to the failure path.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IllegalStateException("HTTP " + conn.getResponseCode());
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (InputStream in = conn.getInputStream()) {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
          bytes.write(buffer, 0, n);
        }
      }
      // The body must parse as a JSON array. An object or an empty body throws JSONException and
      // goes to the failure path.
      answers = new JSONArray(bytes.toString("UTF-8"));
    } catch (Exception e) {
      LogUtil.d("request failed: " + e);
      // The user sees the same fixed message whatever the cause; the real exception goes only to
      // the debug log.
      handleFailure((Integer) requestList.get(0).get("cmd"), "网络连接失败，请稍后重试");
      return;
    }
    for (int i = 0; i < answers.length(); i++) {
      JSONObject answer = answers.optJSONObject(i);
      // A missing cmd or code reads as 0, so an answer without a code counts as success.
      int cmd = answer.optInt("cmd");
      int errorCode = answer.optInt("code");
      String msg = answer.optString("msg");
      // Example: answers [{cmd:101,code:0},{cmd:802,code:5}] call handleResponse for 101, then
      // handleError for 802. By default that sets code 5, records the message and skips any later
      // answers.
      boolean goOn = errorCode == 0 ? handleResponse(cmd, answer.optString("data"), msg) : handleError(cmd, errorCode, msg);
      if (!goOn) {
        break;
      }
    }
  }

  /** cmd成功，返回是否继续处理后面的应答 */
  protected abstract boolean handleResponse(int cmd, String jsondata, String textMsg);

  /** cmd返回错误码：默认视为cmd被拒绝，交给handleFailure，并停止处理后面的应答 */
  protected boolean handleError(int cmd, int errorCode, String message) {
    setCode(errorCode);
    handleFailure(cmd, message);
    return false;
  }

  /** 请求失败或cmd被拒绝 */
  protected void handleFailure(int cmd, String message) {
    // The base version only records the message; subclasses override it to act on failures.
    setMessage(message);
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
