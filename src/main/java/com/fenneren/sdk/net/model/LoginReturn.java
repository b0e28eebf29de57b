/*
 * Login reply with ret, error, uid, uname and sessionid, of which only sessionid has a setter.
 * TfzBaseInfo.gSessionObj holds one, and the pay screen reads its uname.
 */
package com.fenneren.sdk.net.model;

/**
 * 登录返回
 */
public class LoginReturn {

	private int ret;
	private int error;
	private String uid;
	private String uname;
	private String sessionid;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
