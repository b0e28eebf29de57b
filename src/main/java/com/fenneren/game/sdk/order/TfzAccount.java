/*
 * Game-server account that TfzLoginUtils.login fills from JSON; it has getters only.
 */
package com.fenneren.game.sdk.order;

/**
 * 游戏服登录返回的账号
 */
public class TfzAccount {

	private int userID;
	private String username;

	public int getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}
}
