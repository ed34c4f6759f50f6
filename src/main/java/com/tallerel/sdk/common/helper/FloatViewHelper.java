/*
 * Puts a single button over the host activity's content and removes it again. show builds the
 * button, tags it so the static isShowing can find it in the decor view tree without a helper
 * instance, and adds it to android.R.id.content at the top start corner. Clicking opens a confirm
 * dialog whose positive button calls TalleRelSDK.logout. dismiss detaches whatever show last
 * attached.
 */
package com.tallerel.sdk.common.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tallerel.sdk.api.TalleRelSDK;

/**
 * 悬浮按钮：加在游戏界面上，点击后可注销
 */
public class FloatViewHelper {
  /**
   * Used both to mark the button and to look it up, so isShowing depends on no other view in the
   * window carrying this tag.
   */
  private static final String TAG = "tallerel_float_view";

  private final Activity mActivity;
  private Button mButton;

  public FloatViewHelper(Activity activity) {
    mActivity = activity;
  }

  public static boolean isShowing(Activity activity) {
    return activity.getWindow().getDecorView().findViewWithTag(TAG) != null;
  }

  public void show() {
    mButton = new Button(mActivity);
    mButton.setTag(TAG);
    mButton.setText("账号");
    mButton.setTextColor(Color.WHITE);
    mButton.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
    mButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new AlertDialog.Builder(mActivity)
            .setTitle("是否注销当前账号？")
            .setPositiveButton("注销", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                TalleRelSDK.logout();
              }
            })
            .setNegativeButton("取消", null)
            .show();
      }
    });
    FrameLayout content = (FrameLayout) mActivity.findViewById(android.R.id.content);
    content.addView(mButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
  }

  /**
   * Does nothing before show or once the button is already detached, since both cases leave it
   * without a parent.
   */
  public void dismiss() {
    if (mButton != null && mButton.getParent() != null) {
      ((ViewGroup) mButton.getParent()).removeView(mButton);
    }
  }
}
