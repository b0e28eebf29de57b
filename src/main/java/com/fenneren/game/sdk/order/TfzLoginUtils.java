/*
 * Posts a TfzToken's userID and token to the given game-server URL and turns the reply into a
 * TfzAccount.
 */
package com.fenneren.game.sdk.order;

import com.fenneren.game.sdk.verify.TfzToken;
import com.fenneren.sdk.net.HttpCallResult;
import com.fenneren.sdk.net.HttpUtility;
import com.fenneren.sdk.net.utilss.json.JsonUtility;

import org.json.JSONObject;

/**
 * 用SDK令牌登录游戏服
 */
public class TfzLoginUtils {

	/**
	 * 把userID和token发给游戏服，ret为1时返回账号，否则返回null
	 */
	public static TfzAccount login(String url, TfzToken token) {
		if (token == null) {
			return null;
		}
		HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8",
				"userID=" + token.getUserID() + "&token=" + token.getToken(), HttpUtility.HttpMethod.POST);
		try {
			// A missing ret reads as 0, so {"ret":0} or {} gives null; a parse error is caught and
			// also gives null.
			if (result.result != null && new JSONObject(result.result).optInt("ret") == 1) {
				return JsonUtility.createStrongObjectFromJSON(TfzAccount.class, result.result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
