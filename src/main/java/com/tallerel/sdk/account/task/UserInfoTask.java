/*
 * Provides shared response handling for login-style tasks. Commands 120, 101, 102 and 103 build a
 * UserInfo and mark success. Batched 802 and 208 replies refresh global config and the pay-type
 * registry. Subclasses build the requests and send them to the API base URL through
 * UserInfoTaskUrl.
 */
package com.tallerel.sdk.account.task;

import android.text.TextUtils;

import com.tallerel.sdk.account.UrlConfig;
import com.tallerel.sdk.common.base.BaseRequestConfig;
import com.tallerel.sdk.common.base.BaseRequestTask;
import com.tallerel.sdk.common.core.SdkConfigManager;
import com.tallerel.sdk.common.pay.manager.PayTypeRegistry;
import com.tallerel.sdk.common.pay.entity.PayTypeInfo;
import com.tallerel.sdk.common.user.UserInfo;

public abstract class UserInfoTask extends BaseRequestTask {
	private UserInfo userInfo;

	@Override
	protected boolean handleResponse(int cmd, String jsondata, String textMsg) {
		if (cmd == 120 || cmd == 101 || cmd == 102 || cmd == 103) {
			// An empty body for a login command leaves success unset, and true is returned
			// regardless.
			if (!TextUtils.isEmpty(jsondata)) {
				setUserInfo(UserInfo.fromJson(jsondata));
				setSuccess(true);
			}
		} else if (cmd == 802 && !TextUtils.isEmpty(jsondata)) {
			SdkConfigManager.parseConfig(jsondata);
		} else if (cmd == 208 && !TextUtils.isEmpty(jsondata)) {
			PayTypeRegistry.setPayTypes(PayTypeInfo.fromJson(jsondata));
		}

		return true;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	class UserInfoTaskUrl extends BaseRequestConfig {

		@Override
		public String getBaseUrl() {
			return UrlConfig.getApiUrl();
		}

	}
}
