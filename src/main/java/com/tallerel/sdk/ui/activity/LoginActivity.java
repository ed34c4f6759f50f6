/*
 * Login screen plus shared layout and login helpers that the other SDK screens reuse. onCreate
 * builds account and password inputs and two buttons, fills the account from the last saved user,
 * and starts a token login at once when that user has a token. Every path goes through runLogin,
 * which runs a LoginRequest on a background thread; on success finishLogin saves the user, sets
 * the session, notifies the game and closes the screen, on failure a toast shows the server's
 * message.
 */
package com.tallerel.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.account.task.PasswordLoginTask;
import com.tallerel.sdk.account.task.RegisterTask;
import com.tallerel.sdk.account.task.TokenLoginTask;
import com.tallerel.sdk.account.task.UserInfoTask;
import com.tallerel.sdk.common.core.MainThreadRunner;
import com.tallerel.sdk.common.data.IdentityState;
import com.tallerel.sdk.common.helper.RequestRunner;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.common.user.UserStore;

/**
 * 登录框：有保存的token时自动登录，否则账号密码登录或注册
 */
public class LoginActivity extends Activity {
  /**
   * Static flag, true from onCreate until onDestroy.
   */
  public static boolean isShowing;

  private EditText mAccount;
  private EditText mPassword;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isShowing = true;
    LinearLayout layout = newLayout(this);
    mAccount = addInput(layout, "账号", false);
    mPassword = addInput(layout, "密码", true);
    // loginType 16：先显示登录，17：先显示注册
    boolean registerFirst = getIntent().getIntExtra("loginType", 16) == 17;
    // Register goes above login only for 17; a missing extra defaults to 16, giving login first
    // and register second.
    if (registerFirst) {
      addButton(layout, "注册", accountClick(true));
    }
    addButton(layout, "登录", accountClick(false));
    if (!registerFirst) {
      addButton(layout, "注册", accountClick(true));
    }
    setContentView(layout);

    final UserInfo user = UserStore.getLastUser();
    if (user != null) {
      mAccount.setText(user.getUserName());
      // Starts before the user can press anything; with an empty token only the name is filled and
      // the user types the password.
      if (!TextUtils.isEmpty(user.getToken())) {
        runLogin(this, new LoginRequest() {
          @Override
          protected UserInfo request() {
            return result(new TokenLoginTask().loginWithToken(user.getUserName(), user.getToken(), user.getUserId(), null, null));
          }
        });
      }
    }
  }

  /**
   * 登录或注册按钮：账号密码为空时只提示
   */
  private View.OnClickListener accountClick(final boolean register) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final String account = mAccount.getText().toString().trim();
        final String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
          ToastUtil.show("请输入账号和密码");
          return;
        }
        runLogin(LoginActivity.this, new LoginRequest() {
          @Override
          protected UserInfo request() {
            // Registration from this screen sends empty real name and ID number strings.
            return register ? result(new RegisterTask().register(account, password, "", ""))
                : result(new PasswordLoginTask().login(account, password));
          }
        });
      }
    };
  }

  @Override
  public void onBackPressed() {
    // Tells the game the login was cancelled before the screen closes.
    MainThreadRunner.notifyLoginFailed("用户取消登录");
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    isShowing = false;
    super.onDestroy();
  }

  /**
   * 后台执行的登录请求，返回登录成功的用户，失败返回null并留下服务器的提示
   */
  abstract static class LoginRequest extends RequestRunner.RequestSupplier<UserInfo> {
    /**
     * Set by result on the worker thread and read in runLogin's callback, which is posted only
     * after request has returned.
     */
    String message;

    /**
     * Same logic for each task type: keep the server message, return the user only on success.
     */
    UserInfo result(UserInfoTask task) {
      message = task.getMessage();
      return task.isSuccess() ? task.getUserInfo() : null;
    }

    UserInfo result(RegisterTask task) {
      message = task.getMessage();
      return task.isSuccess() ? task.getUserInfo() : null;
    }
  }

  static void runLogin(final Activity activity, final LoginRequest request) {
    RequestRunner.create(request).subscribe(new RequestRunner.ResultCallback<UserInfo>() {
      @Override
      protected void onFinish(UserInfo user) {
        if (user != null) {
          finishLogin(activity, user);
        } else {
          // Falls back to a fixed retry message when the server gave none.
          ToastUtil.show(TextUtils.isEmpty(request.message) ? "登录失败，请重试" : request.message);
        }
      }
    });
  }

  /**
   * The user is saved and the session set before the game is notified, so both already hold this
   * user at that point; the saved token is what the next onCreate uses for automatic login.
   */
  static void finishLogin(Activity activity, UserInfo user) {
    UserStore.save(user);
    UserSession.setCurrentUser(user);
    IdentityState.getInstance().setLoggedOut(false);
    MainThreadRunner.notifyLoginSuccess(user.getUserId(), user.getLoginToken(), user.getLoginSign());
    activity.finish();
  }

  static LinearLayout newLayout(Activity activity) {
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Padding is in pixels, 48 on each side.
    layout.setPadding(48, 48, 48, 48);
    return layout;
  }

  static EditText addInput(LinearLayout layout, String hint, boolean password) {
    EditText input = new EditText(layout.getContext());
    input.setHint(hint);
    input.setSingleLine(true);
    if (password) {
      // Password inputs mask their text; other inputs stay plain single-line text.
      input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    layout.addView(input);
    return input;
  }

  static Button addButton(LinearLayout layout, String text, View.OnClickListener listener) {
    Button button = new Button(layout.getContext());
    button.setText(text);
    button.setOnClickListener(listener);
    layout.addView(button);
    return button;
  }
}
