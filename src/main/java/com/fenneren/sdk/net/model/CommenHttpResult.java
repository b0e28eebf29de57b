/*
 * Read-only response model with ret and error codes plus a session id.
 */
package com.fenneren.sdk.net.model;

/**
 * 通用返回
 */
public class CommenHttpResult {

	private int ret;
	private int error;
	private String sessionid;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getSessionid() {
		return sessionid;
	}
}
