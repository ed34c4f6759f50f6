/*
 * Registers a new account and, in the same batch, fetches SDK configuration (802) and the payment
 * types (208). The password is RSA-encrypted before sending, while the real name and ID number go
 * as given. Each reply is dispatched by command: 104 yields the UserInfo and success, 802 updates
 * global config, and 208 replaces the pay-type registry.
 */
package com.tallerel.sdk.account.task;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.account.UrlConfig;
import com.tallerel.sdk.common.base.BaseRequestConfig;
import com.tallerel.sdk.common.base.BaseRequestTask;
import com.tallerel.sdk.common.core.SdkConfigManager;
import com.tallerel.sdk.common.pay.manager.PayTypeRegistry;
import com.tallerel.sdk.common.pay.entity.PayTypeInfo;
import com.tallerel.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class RegisterTask extends BaseRequestTask {
	private UserInfo userInfo;

	public RegisterTask register(String userName, String userPassword,String realName,String realIdcard) {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> registerRequest = new Hashtable<String, Object>();
		registerRequest.put("cmd", 104);
		registerRequest.put("username", userName);
		registerRequest.put("password", RSAUtil.getRSAEncrypt(userPassword));
		registerRequest.put("name", realName);/*姓名*/
		registerRequest.put("idcard", realIdcard);/*身份证号*/
		requestList.add(registerRequest);

		// Appending 802 and 208 to the same list sends them in the one sendRequest call along with
		// registration.
		Hashtable<String, Object> configRequest = new Hashtable<String, Object>();
		configRequest.put("cmd", 802);
		requestList.add(configRequest);

		Hashtable<String, Object> payIdsRequest = new Hashtable<String, Object>();
		payIdsRequest.put("cmd", 208);
		requestList.add(payIdsRequest);

		sendRequest(new RegisterUrl(), requestList);

		return this;
	}

	@Override
	protected boolean handleResponse(int cmd, String jsondata, String textMsg) {
		// Only command 104 sets success. The 802 and 208 replies update shared state but never
		// change the outcome.
		if (cmd == 104 && !TextUtils.isEmpty(jsondata)) {
			setUserInfo(UserInfo.fromJson(jsondata));
			setSuccess(true);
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

	class RegisterUrl extends BaseRequestConfig {

		@Override
		public String getBaseUrl() {
			return UrlConfig.getApiUrl();
		}

	}
}
