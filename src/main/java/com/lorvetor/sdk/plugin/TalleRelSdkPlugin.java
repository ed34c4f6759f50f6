/*
 * Adapts the AbsSDKPlugin bridge to TalleRelSDK. onUSDKInit configures TalleRelSDK and may build a
 * third-party report SDK from the channel parameters. Lifecycle, login, pay, role and exit calls
 * go to TalleRelSDK and, when that reporter exists, to the reporter too. Login and pay results
 * come back through two shared listeners, which notify the bridge and report statistics.
 * mReportSdk stays null until onUSDKInit sets it, and every use checks for null or type first. For
 * single-player users, whose id is stored by loginSingle, a pay made without a logged-in user
 * shows a progress dialog and logs in silently; the login callback then resumes the saved pay.
 */
package com.lorvetor.sdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnLogoutListener;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.third.ThirdSdkFactory;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.sdk.BaiduSdk;
import com.lorvetor.sdk.third.sdk.GdtSdk;
import com.lorvetor.sdk.third.sdk.ToutiaoSdk;
import com.lorvetor.sdk.third.sdk.UcSdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 官方sdk
 */
public class TalleRelSdkPlugin extends AbsSDKPlugin {
	private Application app;
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
    private PayInfo mCurrPayInfo;
	/**
	 * Starts at 1, meaning report. Each pay success or failure overwrites it from the
	 * "isPayReport" key of TalleRelSDK's bundle cache when that cache exists.
	 */
	private int mIsPayReport = 1; // 是否需要上报
	/**
	 * Static, so it is shared by all instances and replaced on each onUSDKInit.
	 */
	private static BaseReportSdk mReportSdk;// 第三方渠道统计SDK：广点通、头条、UC、百度
	/**
	 * True from a pay that starts a silent login until that login's success or failure callback.
	 */
	private boolean isSingleLoginingWhenPay;// 单机登录中
	/**
	 * A non-empty value marks single-player mode; it is only assigned in loginSingle.
	 */
	private String cpUniId;// cp单机用户的标识
    /**
     * Price as given by PayInfo; the SDK and the reports receive it times 100.
     */
    private int currentPayMoney;
    private int goodsNum;

	public TalleRelSdkPlugin(Context context) {
		super(context);
	}

	@Override
	public void onApplicationCreate(Application app) {
        // The stored app is later passed to ThirdSdkFactory and GismConfig; if onUSDKInit runs
        // first, they receive null.
        this.app = app;
    }
	
	@Override
	public void logout(Activity activity) {
		super.logout(activity);
		TalleRelSDK.logout();
	}
	
	@Override
	public void onUSDKInit() {
		super.onUSDKInit();
		long appId = getAppId();
		String appKey = getAppKey();
		int orientation = getOrientation();
		SdkConfig sdkConfig = new SdkConfig();
		sdkConfig.setAppId(appId);
		sdkConfig.setAppKey(appKey);
		sdkConfig.setOrientation(orientation);
		TalleRelSDK.init(getContext().getApplicationContext(), sdkConfig);
		TalleRelSDK.setOnLogoutListener(new OnLogoutListener() {
			@Override
			public void onLogoutSuccess() {
				if (getOnSdkLogoutListener() != null) {
					// The bridge logout listener is notified with a null argument.
					getOnSdkLogoutListener().onLogout(null);
				}
			}
		});

		// 第三方渠道统计sdk初始化
		String sdkParamsStr = getSDKParams();
		ThirdSdkFactory factory = new ThirdSdkFactory();
		factory.setApp(app);
		factory.setPackageChannelId(getChannelId());
		// createSdk may return null, and then all third-party reporting is skipped.
		mReportSdk = factory.createSdk(sdkParamsStr);
		if (mReportSdk != null) {
			debug("有 第三方渠道统计");
            // The OAID lookup starts before the reporter's init; its result arrives later in the
            // callback.
            getOaid();
			mReportSdk.init();
		} else {
			debug("无 第三方渠道统计");
		}
	}

	@Override
	public void login(Activity activity) {
		mActivity = activity;
        // Pushes the OAID to a ToutiaoSdk reporter before each login; pay and onResume do the
        // same.
        setTouTiaoOaid();
		TalleRelSDK.login(activity, mOnLoginListener);
	}

	@Override
	public void loginSingle(Activity activity, String uniqueId) {
		// An empty id only shows a toast; no login callback follows.
		if (TextUtils.isEmpty(uniqueId)) {
			ToastUtil.show("用户标识不能为空");
			return;
		}
		mActivity = activity;
		cpUniId = uniqueId;// 单机登录接口，xiwan平台用户中心注册或查询用户唯一标识uniqueId
		setTouTiaoOaid();
		TalleRelSDK.loginSingle(uniqueId, mOnLoginListener);
	}
	
	@Override
	public void pay(Activity activity, PayInfo pi) {
		// Pays directly when not in single-player mode or when a user with an id is set; otherwise
		// it logs in silently first.
		if (TextUtils.isEmpty(cpUniId) || (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getUserId()))) {
			isSingleLoginingWhenPay = false;
            setTouTiaoOaid();
            // 上报统计下单
			if (mReportSdk != null) {
				mReportSdk.payOrder();
			}

			com.tallerel.sdk.api.PayInfo payInfo = new com.tallerel.sdk.api.PayInfo();
			this.goodsNum = pi.getBuyNum();
            this.currentPayMoney = pi.getPrice();
			// For example, a price of 6 is sent as 600.
			payInfo.setMoney(pi.getPrice() * 100); // 金额乘以100后传给sdk
			payInfo.setBuyNum(pi.getBuyNum());
			payInfo.setOrderId(pi.getOrderId());
			payInfo.setRoleId(pi.getRoleId());
			payInfo.setRoleName(pi.getRoleName());
			payInfo.setRoleLevel(pi.getRoleLevel());
			payInfo.setServerId(pi.getServerId());
			payInfo.setServerName(pi.getServerName());
            payInfo.setExt(pi.getExt());
			TalleRelSDK.pay(activity, payInfo, mOnPayListener);
		} else {
			isSingleLoginingWhenPay = true;
			// Saved so the login success callback can call pay again with the same order.
			this.mCurrPayInfo = pi;
			// Created again on this activity unless one is still showing; it is hidden in both login
			// callbacks.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
    			mProgressDialog = new ProgressDialog(activity);
    			mProgressDialog.setMessage("正在连接服务器，请稍候...");
    			mProgressDialog.setCancelable(false);
    			mProgressDialog.show();
    		}
			// loginSingle records the activity and logs in; both login callbacks dismiss the
			// dialog.
			loginSingle(activity, cpUniId); // 单机用户支付时静默登录
		}
	}
	
	// 用户信息变化
	@Override
	public void onRoleInfoChange(RoleInfo roleInfo) {
		debug("用户信息变化统计");
		if (mReportSdk != null) {
			mReportSdk.onRoleInfoChange(roleInfo);
		}
		// roleInfo must be non-null here, since setRoleInfo reads its fields without a check.
		setRoleInfo(roleInfo);
	}
	
	@Override
	public void exit(final Activity activity, RoleInfo ri, final OnExitListener listener) {
		if (mReportSdk != null) {
			mReportSdk.exit();
		}
		// With a null ri, TalleRelSDK.exit receives an empty RoleInfo.
		com.tallerel.sdk.api.RoleInfo roleInfo = new com.tallerel.sdk.api.RoleInfo();
		if (ri != null) {
			roleInfo.setRoleId(ri.getRoleId());
			roleInfo.setRoleName(ri.getRoleName());
			roleInfo.setRoleLevel(ri.getRoleLevel());
			roleInfo.setServerId(ri.getServerId());
			roleInfo.setServerName(ri.getServerName());
		}
		TalleRelSDK.exit(activity, roleInfo);
	}
	
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
        if (mReportSdk != null) {
			mReportSdk.onCreate(activity);
		}
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		setTouTiaoOaid();
		reportAppStart(activity);// 广点通-上报app的启动和进入前台的次日留存

        if (mReportSdk != null) {
			mReportSdk.onResume(activity);
		}
	}
	
	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
        if (mReportSdk != null) {
			mReportSdk.onPause(activity);
		}
	}
	
	@Override
	public void onDestroy(Activity activity) {
        // The reporter is destroyed before super.onDestroy, the reverse of the order used in
        // onCreate.
        if (mReportSdk != null) {
			mReportSdk.onDestroy(activity);
		}
		super.onDestroy(activity);
	}
	
	@Override
	public void onEnterGame(RoleInfo ri) {
        setRoleInfo(ri);
	}

    private void setRoleInfo(RoleInfo ri) {
		com.tallerel.sdk.api.RoleInfo roleInfo = new com.tallerel.sdk.api.RoleInfo();
		roleInfo.setRoleId(ri.getRoleId());
		roleInfo.setRoleName(ri.getRoleName());
		roleInfo.setRoleLevel(ri.getRoleLevel());
		roleInfo.setServerId(ri.getServerId());
		roleInfo.setServerName(ri.getServerName());
		TalleRelSDK.setRoleInfo(roleInfo);
	}

	private OnLoginListener mOnLoginListener = new OnLoginListener() {
		@Override
		public void onLoginSuccess(String userId, String token, int isAppReg) { // isAppReg 是否是新用户(0:不是;1:是)
			UserInfo ui = new UserInfo();
			ui.setUserId(userId);
			ui.setToken(token);
			ui.setNewUser(isAppReg == 1);
			setCurrentUser(ui);
			notifyLoginSuccess(ui);
			showFloatViewAfterLogin();

			// For a BaiduSdk reporter, BaiduAction receives the current READ_PHONE_STATE state as
			// a permission result with request code 1024, and only when login stored an activity.
			if (mReportSdk instanceof BaiduSdk) {
				AbsSDKPlugin.debug("==>百度检查权限，接收回调");
				if (TalleRelSdkPlugin.this.mActivity != null) {
					String[] permissions = new String[] { Manifest.permission.READ_PHONE_STATE };
					int[] grants;

					if (checkPermission(TalleRelSdkPlugin.this.mActivity, Manifest.permission.READ_PHONE_STATE)) {
						AbsSDKPlugin.debug("==>百度检查权限，有手机权限");
						grants = new int[] { PackageManager.PERMISSION_GRANTED };
					} else {
						AbsSDKPlugin.debug("==>百度检查权限，无手机权限");
						grants = new int[] { PackageManager.PERMISSION_DENIED };
					}
					BaiduAction.onRequestPermissionsResult(1024, permissions, grants);
				}
			}

			if (mReportSdk != null) {
				// For a new user, register is reported before loginSuccess.
				if (isAppReg == 1) {
					mReportSdk.register(userId);
				}
				mReportSdk.loginSuccess(userId);
			}

			// 单机用户支付时的登录回调
			dismissProgressDialog();
			// Resumes the saved pay only when a silent login was in progress. If the current
			// activity is gone or finishing, the pay is dropped without a result, and the flag is
			// still cleared.
			if (!TextUtils.isEmpty(cpUniId) && isSingleLoginingWhenPay) {
				Activity activity = getCurrentActivity();
				if (activity != null && !activity.isFinishing()) {// 若登录成功后当前窗体还在，则继续支付
					pay(activity, mCurrPayInfo);
				}
				isSingleLoginingWhenPay = false;
			}
		}

		@Override
		public void onLoginFailed(String errorMsg) {
			notifyLoginFailed(errorMsg);

			if (mReportSdk != null) {
				mReportSdk.loginFailed();
			}

			// 单机用户支付时的登录回调
			dismissProgressDialog();
			if (!TextUtils.isEmpty(cpUniId) && isSingleLoginingWhenPay) {
				// The pending pay is reported as failed.
				AbsSDKPlugin.notifyPayFailed("支付失败，登录已过期或尚未登录");
				isSingleLoginingWhenPay = false;
			}
		}
	};
	
	private OnPayListener mOnPayListener = new OnPayListener() {
		@Override
		public void onPaySuccess(String outTradeNo) { // 外部订单号
			Log.d("tallerel", "支付成功----(订单号=" + outTradeNo + ")");
			AbsSDKPlugin.notifyPaySuccess();

			// 支付成功上报统计
			try {
				JSONObject actionParam = new JSONObject();
				// Uses the same times-100 amount that was sent to the SDK; for example, 6 becomes
				// 600.
				actionParam.put("value", currentPayMoney * 100);

                Bundle bundle = TalleRelSDK.getBundleCache();
                if (bundle != null) {
                    // Bundle.getInt returns 0 for a missing key, which turns reporting off.
                    mIsPayReport = bundle.getInt("isPayReport");
                }

				AbsSDKPlugin.debug("支付成功----mIsPayReport=" + mIsPayReport);
				if (mIsPayReport == 1) {
					AbsSDKPlugin.debug("--pay report");
					if (mReportSdk != null) {
						// Passes the price, the times-100 amount and the item count of the last
						// pay call.
						mReportSdk.paySuccess(currentPayMoney, currentPayMoney * 100, goodsNum);
					}
				} else {
					AbsSDKPlugin.debug("--pay report cancel");
				}
			} catch (Exception e) {
				e.printStackTrace();
				AbsSDKPlugin.debug("支付成功回调，json异常，e=" + e.getMessage());
			}
		}

		@Override
		public void onPayFailed(String errorMsg) {
            AbsSDKPlugin.debug("支付失败, 错误内容=" + errorMsg);
            AbsSDKPlugin.notifyPayFailed(errorMsg);

            Bundle bundle = TalleRelSDK.getBundleCache();
            if (bundle != null) {
                mIsPayReport = bundle.getInt("isPayReport");
            }
            // Uses the same gate as the success path, with the cached flag refreshed first.
            if (mIsPayReport == 1 && mReportSdk != null) {
                mReportSdk.payFailed(currentPayMoney, currentPayMoney * 100, goodsNum);
            }
		}

		@Override
		public void onPayCancel() {
			AbsSDKPlugin.debug("支付取消");
			AbsSDKPlugin.notifyPayCancel();
		}
	};
	
	private void reportAppStart(Activity activity) {
		// 判断是否在首次启动的次日打开
		boolean isSecondDateOpenApp = false;
		// 0 means no first start is recorded; the first call stores the current time and reports
		// false.
		long start = getLongFromSp("xw_first_start", 0);
		if (start == 0) {
			putLongToSp("xw_first_start", System.currentTimeMillis());
		} else {
			Date firstDate = new Date(start);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(firstDate);
			// Compares the day after the first start with today as yyyy-MM-dd strings in the
			// default time zone. A first start on day N at 23:59 and an open on day N+1 at 00:01
			// give true; any time on day N+2 gives false.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			Date secondDate = calendar.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String secondDay = sdf.format(secondDate);
			Date now = new Date();
			String today = sdf.format(now);
			isSecondDateOpenApp = secondDay.equals(today);
		}
		
		// GdtSdk start logging runs only when READ_PHONE_STATE is granted.
		if (checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
			if (mReportSdk instanceof GdtSdk) {
				debug("==gdt: gdtStartAppLog");
				((GdtSdk) mReportSdk).gdtStartAppLog(isSecondDateOpenApp);
			}
		} else {
			debug("==gdt: no permission");
		}
	}

	private void dismissProgressDialog() {
		// Exceptions from dismiss are printed and ignored, so the login callbacks continue.
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showFloatViewAfterLogin() {
		// The float view is shown only in online mode, where cpUniId is empty.
		if (TextUtils.isEmpty(cpUniId)) {// 网游
			debug("网游登录成功");
			if (mActivity != null && !mActivity.isFinishing()) {
				debug("showFloatView");
				TalleRelSDK.showFloatView(mActivity);
			} else {// 延迟500ms后在当前窗体拉起悬浮窗
				// Fallback when the activity stored by login is gone or finishing.
				runOnUiThreadDelayed(new Runnable() {
					@Override
					public void run() {
						Activity activity = getCurrentActivity();
						if (activity != null && !activity.isFinishing()) {
							debug("showFloatView");
							TalleRelSDK.showFloatView(activity);
						}
					}
				}, 500);
			}
		} else {// 单机
			debug("单机登录成功");
		}
	}

	private void setTouTiaoOaid() {
	    if (mReportSdk instanceof ToutiaoSdk) {
            ((ToutiaoSdk) mReportSdk).setOaid();
        }
    }

    private void getOaid() {
		// 第三方渠道SDK获取oaid
		if (!(mReportSdk instanceof UcSdk)) {
			GismConfig gismConfig = GismConfig.newBuilder(app).appID("1000").appName("suibian")
					.appChannel("10000")
					.build();
			GismSDK.init(gismConfig);
		}
		// An empty OAID is only logged; a non-empty one goes to the TalleRelSDK config, when one
		// exists, and to the reporter.
		GismSDK.getOaid(new onOaidGetCallback() {
            @Override
            public void onOaidGet(String oaid) {
				if (!TextUtils.isEmpty(oaid)) {
					AbsSDKPlugin.debug("用UcGism获取oaid成功，oaid = " + oaid);
					SdkConfig tallerelSdkConfig = TalleRelSDK.getSdkConfig();
					if (tallerelSdkConfig != null) {
						tallerelSdkConfig.setOaid(oaid);
					}
                    if (mReportSdk != null) {
                        mReportSdk.setOaid(oaid);
                    }
				} else {
					AbsSDKPlugin.debug("UcGism获取oaid失败，oaid = " + oaid);
				}
            }
        });
    }

    /**
     * 统计竞价回传信息
     */
    private void reportSemInfo(String channelId, int money, String eventType) {
        // A direct pass-through to TalleRelSDK.
        TalleRelSDK.reportSemInfo(channelId, money, eventType);
    }
}
