/*
 * Collects a real name and ID number and sends them with the login. With a saved last user only
 * those two fields show and submit logs that user in by its stored token; otherwise account and
 * password fields are added and submit registers a new account. Either way the request runs
 * through LoginActivity.runLogin, which on success saves the user and closes the screen.
 */
package com.tallerel.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.account.task.RegisterTask;
import com.tallerel.sdk.account.task.TokenLoginTask;
import com.tallerel.sdk.common.core.MainThreadRunner;
import com.tallerel.sdk.common.data.IdentityState;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserStore;

/**
 * 实名信息收集：有保存的账号时带实名信息token登录，没有时带实名信息注册
 */
public class IdentityCollectBeforeRegisterActivity extends Activity {
  private UserInfo mUser;
  private EditText mRealName;
  private EditText mIdCard;
  private EditText mAccount;
  private EditText mPassword;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read once here; onCreate and submit both branch on it, so mAccount and mPassword stay null
    // whenever it is set.
    mUser = UserStore.getLastUser();
    LinearLayout layout = LoginActivity.newLayout(this);
    mRealName = LoginActivity.addInput(layout, "真实姓名", false);
    mIdCard = LoginActivity.addInput(layout, "身份证号", false);
    if (mUser == null) {
      mAccount = LoginActivity.addInput(layout, "账号", false);
      mPassword = LoginActivity.addInput(layout, "密码", true);
    }
    LoginActivity.addButton(layout, "提交", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submit();
      }
    });
    setContentView(layout);
  }

  private void submit() {
    final String realName = mRealName.getText().toString().trim();
    final String idCard = mIdCard.getText().toString().trim();
    final String account = mUser == null ? mAccount.getText().toString().trim() : mUser.getUserName();
    final String password = mUser == null ? mPassword.getText().toString() : null;
    // Account and name fields are trimmed but the password is not, so a password of spaces passes
    // this check.
    if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard) || TextUtils.isEmpty(account)
        || (mUser == null && TextUtils.isEmpty(password))) {
      ToastUtil.show("请填写完整信息");
      return;
    }
    LoginActivity.runLogin(this, new LoginActivity.LoginRequest() {
      @Override
      protected UserInfo request() {
        UserInfo user = mUser != null
            ? result(new TokenLoginTask().loginWithToken(account, mUser.getToken(), mUser.getUserId(), realName, idCard))
            : result(new RegisterTask().register(account, password, realName, idCard));
        // Runs on the worker thread before the callback is posted, so the identity flag is already
        // set when finishLogin reports success.
        if (user != null) {
          IdentityState.getInstance().setIdentitySuccess(true);
        }
        return user;
      }
    });
  }

  @Override
  public void onBackPressed() {
    MainThreadRunner.notifyLoginFailed("用户取消登录");
    super.onBackPressed();
  }
}
