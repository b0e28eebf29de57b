/*
 * Quick-registration reply. The register screen copies uname and pwd into its fields.
 */
package com.fenneren.sdk.net.model;

/**
 * 一键注册返回的账号和密码
 */
public class FastRegResult {

	private int ret;
	private String uname;
	private String pwd;

	public int getRet() {
		return ret;
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
