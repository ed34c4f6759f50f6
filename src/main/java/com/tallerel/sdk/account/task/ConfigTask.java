/*
 * Requests the SDK configuration with a single command 802. It passes a non-empty reply to
 * SdkConfigManager.parseConfig, whose result becomes the task's success flag. fetchConfig returns
 * the task so the caller can read the outcome from it.
 */
package com.tallerel.sdk.account.task;

import android.text.TextUtils;

import com.tallerel.sdk.account.UrlConfig;
import com.tallerel.sdk.common.base.BaseRequestConfig;
import com.tallerel.sdk.common.base.BaseRequestTask;
import com.tallerel.sdk.common.core.SdkConfigManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class ConfigTask extends BaseRequestTask {
	public ConfigTask fetchConfig() {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> cmdConfig = new Hashtable<String, Object>();
		cmdConfig.put("cmd", 802);
		requestList.add(cmdConfig);
		sendRequest(new ConfigUrl(), requestList);
		return this;
	}

	@Override
	protected boolean handleResponse(int cmd, String jsondata, String textMsg) {
		// An empty reply leaves the success flag as it was, but true is still returned for every
		// command.
		if (cmd == 802 && !TextUtils.isEmpty(jsondata)) {
			setSuccess(SdkConfigManager.parseConfig(jsondata));
		}
		return true;
	}

	class ConfigUrl extends BaseRequestConfig {

		@Override
		public String getBaseUrl() {
			return UrlConfig.getApiUrl();
		}

		@Override
		public int getConnTimeOut() {
			// Both timeouts are set to 2, in whatever unit BaseRequestConfig uses.
			return 2;
		}

		@Override
		public int getDataTimeOut() {
			return 2;
		}
	}
}
