/*
 * Read-only model with a ret status and the received code.
 */
package com.fenneren.sdk.net.model;

/**
 * 领取的礼包码
 */
public class GiftCodeJBean {

	private int ret;
	private String code;

	public int getRet() {
		return ret;
	}

	public String getCode() {
		return code;
	}
}
