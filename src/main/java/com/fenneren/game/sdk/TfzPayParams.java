/*
 * Plain holder the game fills before paying; setters do no checks, and unset fields stay 0 or
 * null.
 */
package com.fenneren.game.sdk;

/**
 * 游戏传入的支付参数，price为金额(元)
 */
public class TfzPayParams {

	private int price;
	private String serverId;
	private String roleName;
	/**
	 * ThreeFiveZeroPay passes this to YSDKApi.recharge as the order id; GameActivity does not set
	 * it.
	 */
	private String orderID;
	private String extension;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
