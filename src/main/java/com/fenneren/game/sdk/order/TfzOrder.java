/*
 * Order number and extension string fixed at construction, with getters only; null values are kept
 * as given.
 */
package com.fenneren.game.sdk.order;

/**
 * 订单号和透传参数
 */
public class TfzOrder {

	private String order;
	private String extension;

	public TfzOrder(String order, String extension) {
		this.order = order;
		this.extension = extension;
	}

	public String getOrder() {
		return order;
	}

	public String getExtension() {
		return extension;
	}
}
