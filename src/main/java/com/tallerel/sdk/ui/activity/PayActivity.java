/*
 * Shows the amount and one button per registered pay method; a click sends an order for that
 * method on a background thread and reports the result to the SDK's pay listener before closing.
 * Leaving by back or the cancel button reports a cancel instead.
 */
package com.tallerel.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.sdk.account.task.PayOrderTask;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.helper.RequestRunner;
import com.tallerel.sdk.common.pay.entity.PayTypeInfo;
import com.tallerel.sdk.common.pay.manager.PayTypeRegistry;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserSession;

import java.util.Locale;

/**
 * 支付界面：选择支付方式后向服务器下单
 */
public class PayActivity extends Activity {
  public static boolean isShowing;

  private PayInfo mPayInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isShowing = true;
    // The starting Intent must carry the PayInfo under payinfo; the amount line below reads it at
    // once.
    mPayInfo = (PayInfo) getIntent().getSerializableExtra("payinfo");
    LinearLayout layout = LoginActivity.newLayout(this);
    TextView amount = new TextView(this);
    // getMoney is divided by 100 and shown with two decimals, so 600 becomes 6.00.
    amount.setText(String.format(Locale.CHINA, "支付金额：%.2f 元", mPayInfo.getMoney() / 100.0));
    layout.addView(amount);
    for (final PayTypeInfo payType : PayTypeRegistry.getPayTypes()) {
      LoginActivity.addButton(layout, payType.getName(), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          createOrder(payType.getPayType());
        }
      });
    }
    LoginActivity.addButton(layout, "取消", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Routed through onBackPressed so this button also reports onPayCancel.
        onBackPressed();
      }
    });
    setContentView(layout);
  }

  private void createOrder(final int payType) {
    // Taken on the UI thread when the button is clicked, then used by the worker thread to fill
    // the order.
    final UserInfo user = UserSession.getCurrentUser();
    RequestRunner.create(new RequestRunner.RequestSupplier<PayOrderTask>() {
      @Override
      protected PayOrderTask request() {
        return new PayOrderTask().createPayOrder(user.getUserName(), SdkCore.getSdkConfig().getAppId(), payType, 0,
            mPayInfo.getMoney(), mPayInfo.getOrderId(), mPayInfo.getServerId(), mPayInfo.getRoleId(), mPayInfo.getRoleName(),
            "", mPayInfo.getExt(), user.getUserId(), mPayInfo.getServerName(), mPayInfo.getRoleLevel());
      }
    }).subscribe(new RequestRunner.ResultCallback<PayOrderTask>() {
      @Override
      protected void onFinish(PayOrderTask task) {
        OnPayListener listener = SdkCore.getPayListener();
        // Success hands on the server's order id, failure the server message or a default text;
        // the screen closes in both cases without passing through onBackPressed, so no cancel is
        // reported.
        if (task.isSuccess()) {
          listener.onPaySuccess(task.getOrderId());
        } else {
          listener.onPayFailed(TextUtils.isEmpty(task.getMessage()) ? "支付失败" : task.getMessage());
        }
        finish();
      }
    });
  }

  @Override
  public void onBackPressed() {
    SdkCore.getPayListener().onPayCancel();
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    isShowing = false;
    super.onDestroy();
  }
}
