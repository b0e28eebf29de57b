/*
 * Read-only response model with a single ret status field.
 */
package com.fenneren.sdk.net.model;

/**
 * 消息已读返回
 */
public class AlreadyReadJBean {

	private int ret;

	public int getRet() {
		return ret;
	}
}
