/*
 * Logs in with a saved token, reusing UserInfoTask's handling for command 103 and the batched 802
 * and 208 requests. The token is RSA-encrypted. On failure the task is marked failed, and the
 * matching local user's stored token is blanked.
 */
package com.tallerel.sdk.account.task;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserStore;

import java.util.ArrayList;
import java.util.Hashtable;

public class TokenLoginTask extends UserInfoTask {
	private String userName;
	private boolean failed;
	private String userId;

	public boolean isFailed() {
		return failed;
	}

	public TokenLoginTask loginWithToken(String userName, String token,String userId,String realName,String realIdcard) {
		this.userName = userName;
		this.userId = userId;
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> loginRequest = new Hashtable<String, Object>();
		loginRequest.put("cmd", 103);
		loginRequest.put("username", userName);
		loginRequest.put("token", RSAUtil.getRSAEncrypt(token));
		// Both name and idcard must be non-empty; if only one is given, neither is sent.
		if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(realIdcard)) {
			loginRequest.put("name", realName);
			loginRequest.put("idcard", realIdcard);
		}
		requestList.add(loginRequest);

		Hashtable<String, Object> configRequest = new Hashtable<String, Object>();
		configRequest.put("cmd", 802);
		requestList.add(configRequest);

		Hashtable<String, Object> payIdsRequest = new Hashtable<String, Object>();
		payIdsRequest.put("cmd", 208);
		requestList.add(payIdsRequest);

		sendRequest(new UserInfoTaskUrl(), requestList);
		return this;
	}

	@Override
	protected void handleFailure(int cmd, String message) {
		setMessage(message);
		this.failed = true;
		UserInfo user = null;
		// A known userId selects that stored user, and otherwise the last stored user is checked.
		// The token is cleared only when that user's name equals the name used for this login, so
		// a different user is left alone.
		if(!TextUtils.isEmpty(userId)) {
			user = UserStore.findByUserId(userId);
		} else {
			user = UserStore.getLastUser();
		}
		// the stored token no longer works, so it is cleared for this user
		if (user != null && userName != null && userName.equals(user.getUserName())) {
			user.setToken("");
			UserStore.save(user);
		}
	}
}
