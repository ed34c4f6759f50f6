/*
 * Holds the login flow until the startup config exists. checkIfNeeded either returns at once or
 * opens a waiting screen. That screen polls SdkInitializer on the main thread every 200 ms until
 * the config arrives or loading fails, then finishes and calls the stored listener.
 */
package com.tallerel.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.startup.SdkInitializer;

/**
 * 登录前等待初始化配置拉取完成
 */
public class InitPrecheckActivity extends Activity {
  /**
   * Static so the listener outlives the hand-off to the new activity. A second checkIfNeeded call
   * before completion replaces the first listener.
   */
  private static OnPrecheckListener sListener;

  private final Handler mHandler = new Handler(Looper.getMainLooper());

  /**
   * @return 已有初始化配置时返回false；否则打开等待界面，结果通过listener返回
   */
  public static boolean checkIfNeeded(Activity activity, OnPrecheckListener listener) {
    if (SdkInitializer.hasConfig()) {
      return false;
    }
    sListener = listener;
    activity.startActivity(new Intent(activity, InitPrecheckActivity.class));
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView text = new TextView(this);
    text.setText("正在初始化，请稍候...");
    setContentView(text);
    // Posted rather than run directly, so the first check happens on a later main-loop turn, after
    // onCreate returns.
    mHandler.post(mCheck);
  }

  private final Runnable mCheck = new Runnable() {
    @Override
    public void run() {
      if (SdkInitializer.hasConfig()) {
        complete(true);
      } else if (SdkInitializer.isFailed()) {
        ToastUtil.show("初始化失败，请检查网络后重试");
        complete(false);
      } else {
        mHandler.postDelayed(this, 200);
      }
    }
  };

  private void complete(boolean success) {
    // The listener is cleared before it is called, so one result reaches it at most once. A
    // checkIfNeeded call made from inside the callback can store a new one.
    OnPrecheckListener listener = sListener;
    sListener = null;
    finish();
    if (listener != null) {
      listener.onCheckComplete(success);
    }
  }

  @Override
  protected void onDestroy() {
    // Stops this instance's polling if it is destroyed before a result. A recreated instance
    // starts polling again in onCreate and can still call the stored listener.
    mHandler.removeCallbacks(mCheck);
    super.onDestroy();
  }
}
