/*
 * Read-only notice reply with a ret status, a title and an img string.
 */
package com.fenneren.sdk.net.model;

/**
 * 公告
 */
public class ShowPopImgData {

	private int ret;
	private String title;
	private String img;

	public int getRet() {
		return ret;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}
}
