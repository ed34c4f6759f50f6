/*
 * Requests runtime permissions for an activity and then polls their state once a second on the
 * main looper until every one is granted or the poll limit is reached, calling the listener once
 * with the outcome. requestPermissions and MyHandler share the static waiting flag and counter, so
 * only one request runs at a time. A call made while a request is pending returns at once without
 * calling its listener.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求工具类
 */
public class PermissionUtils {
	/**
	 * Counts the polls of the current request and is reset to 0 on grant, on timeout and on any
	 * other message code.
	 */
	private static int mWaitingCounter;// 请求权限时的等待计数
    /**
     * With the 1000 ms delay, the polls at about 1 to 5 s check the permission state; the sixth,
     * at about 6 s, raises the counter to 6, which is above 5, and reports denial.
     */
    private static int mMaxWaitingCounter = 5;
	private static boolean mIsPermissionWaiting;// 是否正在请求权限
	
	/**
	 * 请求权限
	 * 
	 * @param  activity  activity容器
	 * @param  perms     要请求的权限
	 * @param  listener  权限请求结果监听(需调用权限的地方请自行在listener回调中完成)
	 */
	public static synchronized void requestPermissions(Activity activity, String[] perms, OnPermissionListener listener) {
		// A second request is dropped here, so its listener is never called.
		if (mIsPermissionWaiting) {
			return;
		}
		mIsPermissionWaiting = true;

		// 过滤出未获得权限申请
		List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(activity, perms);
		if (deniedPermissions.size() > 0) {
			AbsSDKPlugin.debug("--requestPermissions");
			// Only the denied subset is requested, with request code 1.
			ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
			// The handler gets the full perms array, so a later poll reports success only when all
			// of them are granted.
			new MyHandler(activity, perms, listener).sendEmptyMessageDelayed(0, 1000);
		} else {// 已获得权限
			// The flag is cleared before the callback so the listener can start another request.
			mIsPermissionWaiting = false;
			mWaitingCounter = 0;
			if (listener != null) {
				AbsSDKPlugin.debug("--permissions ard Granted!");
				listener.onPermissionGranted();
			}
		}
	}
	
	// 获取权限集合中需要申请权限的子集
	public static List<String> getDeniedPermissions(Context context, String... permissions) {
		// The list may be empty; with an empty or fully granted input, requestPermissions calls
		// onPermissionGranted at once.
		List<String> needRequestPermissionList = new ArrayList<>();
		for (String permission : permissions) {
		    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
		    	needRequestPermissionList.add(permission);
		    }
		}
		return needRequestPermissionList;
	}
		
	// 每秒轮询一次权限状态，超过最大次数视为拒绝
	private static class MyHandler extends Handler {
		Context context;
		OnPermissionListener listener;
		String[] permissions;
		MyHandler(Context context, String[] permissions, OnPermissionListener listener) {
            // Bound to the main looper, so polls and listener callbacks run on the main thread
            // whatever thread made the request.
            super(Looper.getMainLooper());
			// Keeps the application context, so pending delayed messages do not hold the activity.
			this.context = context.getApplicationContext();
			this.permissions = permissions;
			this.listener = listener;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
                    mWaitingCounter++;
                    if (mWaitingCounter > mMaxWaitingCounter) {// 超时
                        AbsSDKPlugin.debug("--check permission timeout...");
                        mIsPermissionWaiting = false;
                        mWaitingCounter = 0;
                        if (listener != null) {
                            listener.onPermissionDenied();
                        }
                    } else {// 继续等待
						AbsSDKPlugin.debug("--checking permission...mWaitingCounter=" + mWaitingCounter);
						List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(context, permissions);
						if (deniedPermissions.size() > 0) {// 继续等待
							// Stays true while polling continues.
							mIsPermissionWaiting = true;
							sendEmptyMessageDelayed(0, 1000);
						} else {// 请求权限成功
							AbsSDKPlugin.debug("--check permission success!");
							mIsPermissionWaiting = false;
							mWaitingCounter = 0;
							if (listener != null) {
								listener.onPermissionGranted();
							}
						}
					}
					break;
				default:
					// Any other message code only resets the shared state and calls no listener.
					mIsPermissionWaiting = false;
					mWaitingCounter = 0;
					break;
			}
		}
	}
	
	/**
	 * For a request that starts, exactly one of these two methods is called, once.
	 */
	public interface OnPermissionListener {
		void onPermissionGranted();
		void onPermissionDenied();
	}
}
