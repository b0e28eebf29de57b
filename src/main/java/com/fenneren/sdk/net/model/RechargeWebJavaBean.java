/*
 * Pay-order reply with getters and setters. The pay screen treats ret 1 as success, keeps orderid
 * for the status check and loads pay_url in its WebView. Otherwise it shows msg.
 */
package com.fenneren.sdk.net.model;

/**
 * 支付下单返回
 */
public class RechargeWebJavaBean {

	private int ret;
	private String msg;
	private String orderid;
	private String pay_url;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}
}
