/*
 * Sends role reports without blocking the caller. report builds a cmd 301 table and puts it on an
 * unbounded queue, and one daemon worker started by start takes the tables one at a time and posts
 * each as its own request. Reports queued before start wait; a failed send is logged, not retried.
 */
package com.tallerel.sdk.common.data;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.account.UrlConfig;
import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.common.base.BaseRequestConfig;
import com.tallerel.sdk.common.base.BaseRequestTask;
import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserSession;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 角色信息上报：report 入队，后台线程逐条发送到服务器
 */
public class RoleInfoReporter {
  private static final BlockingQueue<Hashtable<String, Object>> sQueue = new LinkedBlockingQueue<Hashtable<String, Object>>();
  private static Thread sWorker;

  /**
   * The synchronized null check lets only one worker start. sWorker is never cleared, so a worker
   * that has ended is not started again.
   */
  public static synchronized void start() {
    if (sWorker != null) {
      return;
    }
    sWorker = new Thread("RoleInfoReporter") {
      @Override
      public void run() {
        while (true) {
          try {
            // take blocks until a report arrives; an interrupt ends the loop and the thread.
            Hashtable<String, Object> request = sQueue.take();
            // Requests run one after another, so they go out in the order report queued them.
            ReportRoleTask task = new ReportRoleTask().send(request);
            LogUtil.d("role report: " + task.isSuccess() + " " + task.getMessage());
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    // A daemon thread does not keep the process alive while it waits on the queue.
    sWorker.setDaemon(true);
    sWorker.start();
  }

  public static void report(RoleInfo roleInfo) {
    if (roleInfo == null) {
      return;
    }
    // The user is read when the report is queued, not when it is sent.
    UserInfo user = UserSession.getCurrentUser();
    Hashtable<String, Object> request = new Hashtable<String, Object>();
    request.put("cmd", 301);
    // Needs SdkCore.init first; a null config throws here, on the caller's thread.
    request.put("appid", SdkCore.getSdkConfig().getAppId());
    // Null strings become empty strings because Hashtable refuses null values.
    request.put("userid", user != null ? user.getUserId() : "");
    request.put("roleid", roleInfo.getRoleId() != null ? roleInfo.getRoleId() : "");
    request.put("rolename", roleInfo.getRoleName() != null ? roleInfo.getRoleName() : "");
    request.put("rolelevel", roleInfo.getRoleLevel() != null ? roleInfo.getRoleLevel() : "");
    request.put("serverid", roleInfo.getServerId() != null ? roleInfo.getServerId() : "");
    request.put("servername", roleInfo.getServerName() != null ? roleInfo.getServerName() : "");
    request.put("type", roleInfo.getType());
    // offer always succeeds on an unbounded LinkedBlockingQueue.
    sQueue.offer(request);
  }

  static class ReportRoleTask extends BaseRequestTask {
    ReportRoleTask send(Hashtable<String, Object> request) {
      ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
      requestList.add(request);
      sendRequest(new BaseRequestConfig() {
        @Override
        public String getBaseUrl() {
          return UrlConfig.getApiUrl();
        }
      }, requestList);
      return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String jsondata, String textMsg) {
      // Any answer with code 0 counts as success. An error code leaves success false and sets the
      // message, which the worker logs.
      setSuccess(true);
      return true;
    }
  }
}
