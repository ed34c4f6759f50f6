/*
 * Base class for a plug-in. Configuration getters read the app's manifest meta-data through
 * meta(), which turns any missing key, bundle or package into null. The activity callbacks track
 * the current activity, and logout clears the stored user. Results reach the game through static
 * listeners shared by every instance. setGameListeners must run before any notify method, because
 * those methods call the listener with no null check. The login, pay, exit and role methods have
 * empty bodies here.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;

/**
 * Stand-in for the unified game SDK's plug-in base class. The unified SDK is the program that
 * loads this plug-in and is not part of this repository; this plain version holds only what the
 * plug-in calls. Its configuration values come from the app's meta-data (keys USDK_*), and the
 * game receives results through the listeners it sets with setGameListeners.
 */
public abstract class AbsSDKPlugin {
    private static final String TAG = "USDK";

    /** What the game receives from the unified SDK. */
    public interface GameListener {
        void onLoginSuccess(UserInfo user);

        void onLoginFailed(String message);

        void onPaySuccess();

        void onPayFailed(String message);

        void onPayCancel();
    }

    public interface OnSdkLogoutListener {
        void onLogout(UserInfo user);
    }

    private static GameListener sGameListener;
    private static OnSdkLogoutListener sLogoutListener;

    private final Context mContext;
    private Activity mCurrentActivity;
    private UserInfo mCurrentUser;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public static void setGameListeners(GameListener gameListener, OnSdkLogoutListener logoutListener) {
        sGameListener = gameListener;
        sLogoutListener = logoutListener;
    }

    public Context getContext() {
        return mContext;
    }

    private String meta(String key) {
        try {
            Bundle metaData = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public long getAppId() {
        return Long.parseLong(meta("USDK_APP_ID"));
    }

    public String getAppKey() {
        return meta("USDK_APP_KEY");
    }

    public int getOrientation() {
        return Integer.parseInt(meta("USDK_ORIENTATION"));
    }

    public String getChannelId() {
        return meta("USDK_CHANNEL_ID");
    }

    /** The channel parameters JSON. */
    public String getSDKParams() {
        return meta("USDK_SDK_PARAMS");
    }

    public void onApplicationCreate(Application app) {
    }

    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    public void login(Activity activity) {
    }

    public void loginSingle(Activity activity, String uniqueId) {
    }

    public void logout(Activity activity) {
        mCurrentUser = null;
    }

    public void pay(Activity activity, PayInfo payInfo) {
    }

    public void onEnterGame(RoleInfo roleInfo) {
    }

    public void onRoleInfoChange(RoleInfo roleInfo) {
    }

    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
    }

    public void onCreate(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    public void setCurrentUser(UserInfo user) {
        mCurrentUser = user;
    }

    public void notifyLoginSuccess(UserInfo user) {
        debug("login success: " + user.getUserId());
        sGameListener.onLoginSuccess(user);
    }

    public void notifyLoginFailed(String message) {
        debug("login failed: " + message);
        sGameListener.onLoginFailed(message);
    }

    public static void notifyPaySuccess() {
        sGameListener.onPaySuccess();
    }

    public static void notifyPayFailed(String message) {
        sGameListener.onPayFailed(message);
    }

    public static void notifyPayCancel() {
        sGameListener.onPayCancel();
    }

    public OnSdkLogoutListener getOnSdkLogoutListener() {
        return sLogoutListener;
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public boolean checkPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public long getLongFromSp(String key, long defValue) {
        return mContext.getSharedPreferences("usdk", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public void putLongToSp(String key, long value) {
        mContext.getSharedPreferences("usdk", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
