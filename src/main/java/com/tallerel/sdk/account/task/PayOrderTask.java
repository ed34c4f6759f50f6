/*
 * Creates a payment order on the server. createPayOrder packs the purchase and role details into
 * one command-201 request. The response handler copies the server's order id, pay type, channel
 * order id, pay data, info JSON and real amount into fields that are read back through getters. A
 * parsed 201 reply marks success, while a server error records its code and message and marks
 * failure. Callers chain createPayOrder and then query the same instance.
 */
package com.tallerel.sdk.account.task;

import android.text.TextUtils;

import com.tallerel.sdk.account.UrlConfig;
import com.tallerel.sdk.common.base.BaseRequestConfig;
import com.tallerel.sdk.common.base.BaseRequestTask;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderTask extends BaseRequestTask {
	private String orderId;
	private int payType;
	private String channelOrderId;
	private String payData;
	private String infoJson;
	private int moneyReal;

	public PayOrderTask createPayOrder(String username, long appid, int paytype, int target, int money,
			String apporderid, String serverid, String role, String roleName, String coupon, String ext,
			String userid, String servername, String rolelevel) {

		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> createOrderRequest = new Hashtable<String, Object>();
		createOrderRequest.put("cmd", 201);
		// Each optional string becomes an empty string when null, because a Hashtable throws
		// NullPointerException on a null value.
		createOrderRequest.put("username", username != null ? username : "");
		createOrderRequest.put("appid", appid);
		createOrderRequest.put("target", target);
		createOrderRequest.put("paytype", paytype);
		createOrderRequest.put("money", money);
		createOrderRequest.put("apporderid", apporderid != null ? apporderid : "");
		createOrderRequest.put("serverid", serverid != null ? serverid : "");
		createOrderRequest.put("role", role != null ? role : "");
		createOrderRequest.put("rolename", roleName != null ? roleName : "");
		createOrderRequest.put("coupon", coupon != null ? coupon : "");
		createOrderRequest.put("ext", ext != null ? ext : "");
		createOrderRequest.put("userid", userid != null ? userid : "");
		createOrderRequest.put("servername", servername != null ? servername : "");
		createOrderRequest.put("rolelevel", rolelevel != null ? rolelevel : "");
		requestList.add(createOrderRequest);

		sendRequest(new PayOrderUrl(), requestList);

		return this;
	}

	@Override
	protected boolean handleResponse(int cmd, String jsondata, String textMsg) {
		if (cmd == 201) {
			if (!TextUtils.isEmpty(jsondata)) {
				try {
					// optString and optInt give an empty string or 0 for a missing key. So a reply
					// without moneyreal still counts as success, with moneyReal set to 0.
					JSONObject jsonRoot = new JSONObject(jsondata);
					setOrderId(jsonRoot.optString("orderid"));
					setPayType(jsonRoot.optInt("paytype"));
					setChannelOrderId(jsonRoot.optString("channelorderid"));
					setPayData(jsonRoot.optString("paydata"));
					setInfoJson(jsonRoot.optString("infojson"));
					setMoneyReal(jsonRoot.optInt("moneyreal"));
					setSuccess(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	protected boolean handleError(int cmd, int errorCode, String message) {
		// Keeps the server's error code and message on the task, so the caller can show them once
		// isSuccess reports false.
		setCode(errorCode);
		setMessage(message);
		setSuccess(false);
		return false;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setChannelOrderId(String channelOrderId) {
		this.channelOrderId = channelOrderId;
	}

	public String getPayData() {
		return payData;
	}

	public void setPayData(String payData) {
		this.payData = payData;
	}

	public String getInfoJson() {
		return infoJson;
	}

	public void setInfoJson(String infoJson) {
		this.infoJson = infoJson;
	}

	public int getMoneyReal() {
		return moneyReal;
	}

	public void setMoneyReal(int moneyReal) {
		this.moneyReal = moneyReal;
	}

	class PayOrderUrl extends BaseRequestConfig {

		@Override
		public String getBaseUrl() {
			return UrlConfig.getApiUrl();
		}

	}
}
