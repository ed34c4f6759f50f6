/*
 * Builds one batch of three cmds: password login (101), server config (802) and pay ids (208). The
 * batch goes out in a single call to the inherited sendRequest.
 */
package com.tallerel.sdk.account.task;

import com.tallerel.framework.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 账号密码登录
 */
public class PasswordLoginTask extends UserInfoTask {

	public PasswordLoginTask login(String userName, String password) {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> loginRequest = new Hashtable<String, Object>();
		loginRequest.put("cmd", 101);
		loginRequest.put("username", userName);
		// If encryption fails, RSAUtil returns an empty string, and that empty string is sent as
		// the password.
		loginRequest.put("password", RSAUtil.getRSAEncrypt(password));
		requestList.add(loginRequest);

		Hashtable<String, Object> configRequest = new Hashtable<String, Object>();
		configRequest.put("cmd", 802);
		requestList.add(configRequest);

		Hashtable<String, Object> payIdsRequest = new Hashtable<String, Object>();
		payIdsRequest.put("cmd", 208);
		requestList.add(payIdsRequest);

		sendRequest(new UserInfoTaskUrl(), requestList);
		// Returns itself so the caller can read the result off the same task object.
		return this;
	}
}
