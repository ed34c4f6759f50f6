/*
 * Declares the events a channel reporter receives: account and payment events, the device OAID,
 * role changes, exit, and activity lifecycle callbacks; BaseReportSdk implements all of them as
 * no-ops.
 */
package com.lorvetor.sdk.third.base;

import android.app.Activity;

import com.lorvetor.sdk.api.RoleInfo;

public interface BaseReportSdkImpl {
    void init();

    void register(String account);

    void loginSuccess(String account);

    void loginFailed();

    void payOrder();

    void paySuccess(int moneyYuan, int moneyFen, int goodsNum);

    void payFailed(int moneyYuan, int moneyFen, int goodsNum);

    void onRoleInfoChange(RoleInfo roleInfo);

    void setOaid(String oaid);

    void exit();

    void onCreate(Activity activity);

    void start(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
