/*
 * Static entry points that a game calls. init sets up the core, role reporting, startup work and a
 * crash handler. After their argument checks, login, loginSingle, pay, exit, showFloatView and
 * logout return without effect while SdkCore reports it is not initialized. Login passes through a
 * permission request and an optional precheck, then opens either the identity-collection screen or
 * the login screen depending on stored users and server config. The float view helper and the
 * logout listener live in static fields shared by exit, showFloatView and logout.
 */
package com.tallerel.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.lorvetor.sdk.plugin.PermissionUtils;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.account.task.ReportSemTask;
import com.tallerel.sdk.account.task.TokenLoginTask;
import com.tallerel.sdk.account.task.UniIdLoginTask;
import com.tallerel.sdk.common.helper.FloatViewHelper;
import com.tallerel.sdk.common.helper.RequestRunner;
import com.tallerel.sdk.common.startup.CrashHandler;
import com.tallerel.sdk.common.startup.LoginPrecheck;
import com.tallerel.sdk.common.startup.SdkInitializer;
import com.tallerel.sdk.common.data.IdentityState;
import com.tallerel.sdk.common.data.RoleInfoReporter;
import com.tallerel.sdk.common.core.MainThreadRunner;
import com.tallerel.sdk.common.core.SdkConfigManager;
import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.common.user.UserStore;
import com.tallerel.sdk.ui.activity.IdentityCollectBeforeRegisterActivity;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.ui.activity.PayActivity;

public class TalleRelSDK {
  /**
   * Logout does anything only when this is set; without it, even the session is left as it was.
   */
  private static OnLogoutListener mOnLogoutListener;
  /**
   * Holds the float view shown by showFloatView. exit and logout dismiss it and set it to null,
   * and a failed show also resets it to null.
   */
  private static FloatViewHelper sFloatViewHelper;

  /**
   * 初始应用
   */
  public static void init(Context context, SdkConfig sdkParams) {
    // Both arguments are required; a null throws a RuntimeException before any initialization
    // starts.
    if (context == null) {
      throw new RuntimeException("context can't be null.");
    }

    if (sdkParams == null) {
      throw new RuntimeException("sdkParams can't be null.");
    }

    SdkCore.init(context, sdkParams);

    RoleInfoReporter.start();

    SdkInitializer.start(1);

    // Installed last, this replaces whatever default uncaught-exception handler the app had set.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
  }

  /**
   * 登录(调起登陆框)
   */
  public static void login(final Activity activity, final OnLoginListener listener) {
    if (activity == null) {
      throw new RuntimeException("activity can't be null.");
    }

    if (listener == null) {
      throw new RuntimeException("listener can't be null.");
    }

    // Unlike null arguments, an uninitialized SDK or an already visible login screen makes login
    // return silently, without calling the listener.
    if (!SdkCore.isInitialized()) {
      return;
    }

    if (LoginActivity.isShowing) {
      return;
    }

    SdkCore.setLoginListener(listener);

    LoginPrecheck.run();

    String[] permissions =  new String[] {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };

    // Either answer continues to loginInner, so a denied permission does not stop the login flow.
    PermissionUtils.requestPermissions(activity, permissions, new PermissionUtils.OnPermissionListener() {
      @Override
      public void onPermissionGranted() {
        loginInner(activity, listener);
      }

      @Override
      public void onPermissionDenied() {
        loginInner(activity, listener);
      }
    });
  }

  /**
   * Runs on the UI thread. When checkIfNeeded returns true, loginNow waits for its completion
   * callback and runs only on success; a failed check ends the flow with no listener call here.
   * When it returns false, loginNow runs at once.
   */
  static void loginInner(final Activity activity, final OnLoginListener listener) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        boolean openCheck = InitPrecheckActivity.checkIfNeeded(activity, new OnPrecheckListener() {
          @Override
          public void onCheckComplete(boolean success) {
            if (success) {
              loginNow(activity, listener);
            }
          }
        });

        if (!openCheck) {
          loginNow(activity, listener);
        }
      }
    });
  }

  /**
   * Chooses the first screen. With channel user auth 1, the stored user is looked up by channel
   * user id; otherwise the last stored user is used. With no stored user, the login screen comes
   * up through checkConfigToLogin only if the id config has collectBeforeRegister 0, and identity
   * collection opens otherwise. With a stored user, the login screen opens unless auto-login is
   * closed (1) and identity is not yet verified.
   */
  static void loginNow(final Activity activity, final OnLoginListener listener) {
    MainThreadRunner.runOnMainThread(new Runnable() {
      @Override
      public void run() {

        UserInfo userInfo = null;

        int authOption = SdkConfigManager.getInstance().getChannelUserAuth();
        if (authOption == 1) {
          userInfo = UserStore.findByChannelUserId(SdkCore.getChannelUserId());
        } else {
          userInfo = UserStore.getLastUser();
        }

        if (userInfo == null) {
          IdConfigInfo configInfo = SdkConfigManager.getInstance().getIdConfigInfo();
          // A null id config counts as collection required, so the identity screen opens.
          if (configInfo != null && configInfo.getCollectBeforeRegister() == 0) {
            checkConfigToLogin(activity);
          } else {
            Intent intentIdentity = new Intent(activity, IdentityCollectBeforeRegisterActivity.class);
            activity.startActivity(intentIdentity);
          }

        } else {
          //初始化的自动登录后，要判断是否开启实名，如果开启则弹出实名认证。
          LogUtil.d("TALLEREL-SDK", "IsCloseAutoLogin：" + SdkConfigManager.getInstance().getCloseAutoLogin());//0:开启 1:关闭
          LogUtil.d("TALLEREL-SDK", "isIdentitySuccess：" + IdentityState.getInstance().isIdentitySuccess());//true:通过，false:未通过
          if (SdkConfigManager.getInstance().getCloseAutoLogin() == 1 && !IdentityState.getInstance().isIdentitySuccess()) {
            Intent intentIdentity = new Intent(activity, IdentityCollectBeforeRegisterActivity.class);
            activity.startActivity(intentIdentity);
          } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
          }
        }
      }
    });
  }

  /**
   * Only login mode 0 adds a loginType extra. It is 16 when a non-null id config has a nonzero
   * login dialog type, and 17 otherwise, including when the config is null.
   */
  private static void checkConfigToLogin(Activity activity) {
    Intent intent = new Intent(activity, LoginActivity.class);

    if (SdkConfigManager.getInstance().getLoginMode() == 0) {
      IdConfigInfo configInfo = SdkConfigManager.getInstance().getIdConfigInfo();
      if (configInfo != null && configInfo.getLoginDialogType() != 0) {
        intent.putExtra("loginType", 16);
      } else {
        intent.putExtra("loginType", 17);
      }
    }

    activity.startActivity(intent);
  }

  /**
   * Logs in by a unique id on a background thread without any UI. The id login yields a user whose
   * stored token a token login then exchanges for the session user. Success, with the user id,
   * login token and sign, is reported only when both steps succeed and a current user is set. Each
   * failed check falls through to notifyLoginFailed with an empty message.
   */
  public static void loginSingle(final String uniId, OnLoginListener listener) {
    if (listener == null) {
      throw new RuntimeException("listener can't be null.");
    }

    if (!SdkCore.isInitialized()) {
      return;
    }

    // The reset and the listener store both happen on the calling thread before the worker starts.
    SdkCore.reset();

    SdkCore.setLoginListener(listener);

    new Thread() {
      @Override
      public void run() {
        UniIdLoginTask uniIdLoginTask = new UniIdLoginTask().loginByUniId(uniId);

        UserInfo userInfo = null;

        if (uniIdLoginTask.isSuccess()) {
          if (uniIdLoginTask.getUserInfo() != null) {
            userInfo = uniIdLoginTask.getUserInfo();
            TokenLoginTask tokenLoginTask = new TokenLoginTask().loginWithToken(userInfo.getUserName(), userInfo.getToken(),userInfo.getUserId(),null,null);
            if (tokenLoginTask.isSuccess()) {
              if (tokenLoginTask.getUserInfo() != null) {
                UserSession.setCurrentUser(tokenLoginTask.getUserInfo());

                IdentityState.getInstance().setLoggedOut(false);

                BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.LOGIN_SUCCESS"));

                userInfo = UserSession.getCurrentUser();

                if (userInfo != null) {
                  MainThreadRunner.notifyLoginSuccess(userInfo.getUserId(), userInfo.getLoginToken(), userInfo.getLoginSign());
                  return;
                }
              }
            }
          }
        }

        MainThreadRunner.notifyLoginFailed("");
      }
    }.start();
  }

  /**
   * 支付
   */
  public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
    // The ad report is sent before any argument check, so it runs even when pay then throws or
    // returns early.
    reportSemInfo("10000", 0, "login");
    if (activity == null) {
      throw new RuntimeException("activity can't be null.");
    }

    if (payInfo == null) {
      throw new RuntimeException("payInfo can't be null.");
    }

    if (listener == null) {
      throw new RuntimeException("listener can't be null.");
    }

    if (!SdkCore.isInitialized()) {
      return;
    }

    // With no session or an empty session token, a toast asks the user to log in first, and the
    // pay listener is not called.
    if (!UserSession.isLoggedIn() || TextUtils.isEmpty(UserSession.getSessionToken())) {
      ToastUtil.show("请先登录");
      return;
    }

    if (PayActivity.isShowing) {
      return;
    }

    // Clears any server pay data already on the PayInfo before it is handed to PayActivity.
    payInfo.setServerPayData("");

    MainThreadRunner.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        SdkCore.setPayListener(listener);
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("payinfo", payInfo);
        activity.startActivity(intent);
      }
    });
  }

  /**
   * 弹出退出游戏窗口
   *
   * @param roleInfo 角色信息，本方法只负责传递，不做其他其他处理
   */
  public static void exit(Activity activity, final RoleInfo roleInfo) {
    if (activity == null) {
      throw new RuntimeException("activity can't be null.");
    }

    if (!SdkCore.isInitialized()) {
      return;
    }

    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
    alertDialog.setTitle("您确定要退出游戏吗？");
    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // A null role is still passed to sendRoleInfo; only a non-null role is tagged
        // TYPE_EXIT_GAME first.
        if (roleInfo != null) {
          roleInfo.setType(RoleInfo.TYPE_EXIT_GAME);
        }

        sendRoleInfo(roleInfo);

        if (sFloatViewHelper != null) {
          sFloatViewHelper.dismiss();
          sFloatViewHelper = null;
        }

        // The one-second pause sits between the report call and killProcess, which ends the whole
        // process.
        try {
          Thread.sleep(1000);
        } catch (Exception e) {
          e.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    });

    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alertDialog.show();
  }

  /**
   * 显示悬浮按钮
   */
  public static void showFloatView(final Activity activity) {
    if (activity == null) {
      throw new RuntimeException("activity can't be null.");
    }

    if (!SdkCore.isInitialized()) {
      return;
    }

    if (!UserSession.isLoggedIn()) {
      return;
    }

    // The showing check runs on the calling thread before posting, so a second call made while a
    // view is showing adds none.
    if (FloatViewHelper.isShowing(activity)) {
      return;
    }

    MainThreadRunner.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        sFloatViewHelper = new FloatViewHelper(activity);

        // A failed show drops the helper, so a later exit or logout does not dismiss a view that
        // never appeared.
        try {
          sFloatViewHelper.show();
        } catch (Exception e) {
          e.printStackTrace();
          sFloatViewHelper = null;
        }
      }
    });
  }

  /**
   * 发送角色信息
   */
  public static void sendRoleInfo(RoleInfo roleInfo) {
    RoleInfoReporter.report(roleInfo);
  }

  /**
   * 设置退出回调，这个必须要设置，不然注销时触发的回调为null
   */
  public static void setOnLogoutListener(OnLogoutListener listener) {
    mOnLogoutListener = listener;
  }

  /**
   * 触发注销
   */
  public static void logout() {
    if (!SdkCore.isInitialized()) {
      return;
    }

    // With a listener set, the session is cleared and logged-out is marked before the float view
    // is dismissed and the listener is told.
    if (mOnLogoutListener != null) {
      UserSession.clear();
      IdentityState.getInstance().setLoggedOut(true);
      if (sFloatViewHelper != null) {
        sFloatViewHelper.dismiss();
        sFloatViewHelper = null;
      }

      mOnLogoutListener.onLogoutSuccess();
    }
  }

  /**
   * 获取SDK当前config
   */
  public static SdkConfig getSdkConfig() {
    return SdkCore.getSdkConfig();
  }

  /**
   * 获取init的Bundle
   */
  public static Bundle getBundleCache() {
    return SdkCore.getBundleCache();
  }

  /**
   * Returns true only when the token login yields a user; it then sets that user as current and
   * clears the logged-out flag, the same steps loginSingle performs inline.
   */
  private static boolean loginWithStoredToken(UserInfo userInfo) {
    TokenLoginTask tokenLoginTask = new TokenLoginTask().loginWithToken(userInfo.getUserName(), userInfo.getToken(),userInfo.getUserId(),null,null);
    if (tokenLoginTask.isSuccess() && tokenLoginTask.getUserInfo() != null) {
      UserSession.setCurrentUser(tokenLoginTask.getUserInfo());
      IdentityState.getInstance().setLoggedOut(false);
      return true;
    }
    return false;
  }

  public static void setRoleInfo(RoleInfo roleInfo) {
    SdkCore.setRoleInfo(roleInfo);
  }

  /**
   * 上传广告数据
   */
  public static void reportSemInfo(final String channelId,final int money,final String eventType) {
    LogUtil.d("TALLEREL-SDK","reportSemInfo,channelId:"+channelId+",money:"+money+",eventType:"+eventType);
    int isReportLog = SdkConfigManager.getInstance().getReportLog();
    LogUtil.d("TALLEREL-SDK","" + isReportLog);
    // Reporting happens only when the config's report-log flag is 1. The outcome is only logged,
    // so callers get no result.
    if (isReportLog == 1) {
      RequestRunner.create(new RequestRunner.RequestSupplier<ReportSemTask>() {
        @Override
        protected ReportSemTask request() {
          return new ReportSemTask().report(channelId, money,eventType);
        }
      }).subscribe(new RequestRunner.ResultCallback<ReportSemTask>() {
        @Override
        protected void onFinish(ReportSemTask task) {
          if (task.isSuccess()) {
            LogUtil.d("TALLEREL-SDK", "" + task.getCode());
          } else {
            LogUtil.d("TALLEREL-SDK","" + task.getCode());
          }
        }
      });
    }
  }

  /**
   * 获取渠道信息
   */
  public static String getTChannelId(Context context) {
    // A null context returns null; otherwise the channel from HumeSDK is returned unchanged, after
    // it is logged with the SDK version.
    if (context == null) {
      return null;
    }
    String tChannel = HumeSDK.getChannel(context);
    String version = HumeSDK.getVersion();
    LogUtil.d("HumeSDK tChannel=" + tChannel+",HumeSDK Version="+version);
    return tChannel;
  }
}
