/*
 * Sends a single cmd 120 request carrying the game's unique id through the inherited sendRequest,
 * then returns itself so the result can be read.
 */
package com.tallerel.sdk.account.task;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 单机用户：按游戏给的唯一标识查询或创建账号，返回的用户带有登录用的token
 */
public class UniIdLoginTask extends UserInfoTask {

	public UniIdLoginTask loginByUniId(String uniId) {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> uniIdRequest = new Hashtable<String, Object>();
		uniIdRequest.put("cmd", 120);
		// A null uniId makes Hashtable.put throw NullPointerException.
		uniIdRequest.put("uniid", uniId);
		requestList.add(uniIdRequest);
		sendRequest(new UserInfoTaskUrl(), requestList);
		return this;
	}
}
