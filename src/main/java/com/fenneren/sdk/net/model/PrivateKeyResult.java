/*
 * Reply carrying a ret status and the pri_k2 string.
 */
package com.fenneren.sdk.net.model;

/**
 * 私钥返回
 */
public class PrivateKeyResult {

	private int ret;
	private String pri_k2;

	public int getRet() {
		return ret;
	}

	public String getPri_k2() {
		return pri_k2;
	}
}
