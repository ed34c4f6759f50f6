/*
 * Reports one ad (SEM) event to the server as cmd 701, with an amount, an event type, the app id,
 * the current user id and the device OAID. The task marks itself successful once the server
 * accepts the cmd.
 */
package com.tallerel.sdk.account.task;

import com.tallerel.sdk.account.UrlConfig;
import com.tallerel.sdk.common.base.BaseRequestConfig;
import com.tallerel.sdk.common.base.BaseRequestTask;
import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserSession;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 上报广告(SEM)数据
 */
public class ReportSemTask extends BaseRequestTask {

	public ReportSemTask report(String channelId, int money, String eventType) {
		UserInfo user = UserSession.getCurrentUser();
		// Needs SdkCore.init to have run first; a null config throws here.
		String oaid = SdkCore.getSdkConfig().getOaid();
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> semRequest = new Hashtable<String, Object>();
		semRequest.put("cmd", 701);
		semRequest.put("appid", SdkCore.getSdkConfig().getAppId());
		// A null channel, user or OAID is sent as an empty string, so every key is always present.
		semRequest.put("channelid", channelId != null ? channelId : "");
		semRequest.put("money", money);
		// Hashtable refuses null values, so a null eventType throws NullPointerException here.
		semRequest.put("eventtype", eventType);
		semRequest.put("userid", user != null ? user.getUserId() : "");
		semRequest.put("oaid", oaid != null ? oaid : "");
		requestList.add(semRequest);
		sendRequest(new ReportSemUrl(), requestList);
		return this;
	}

	@Override
	protected boolean handleResponse(int cmd, String jsondata, String textMsg) {
		// Only a cmd 701 answer sets success. An error code goes to the base handleError instead,
		// which leaves success false and records code and message.
		if (cmd == 701) {
			setSuccess(true);
		}
		return true;
	}

	class ReportSemUrl extends BaseRequestConfig {

		@Override
		public String getBaseUrl() {
			return UrlConfig.getApiUrl();
		}

	}
}
