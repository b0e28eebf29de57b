/*
 * Read-only registration reply holding ret and error codes.
 */
package com.fenneren.sdk.net.model;

/**
 * 注册返回
 */
public class RegisterModel {

	private int ret;
	private int error;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}
}
