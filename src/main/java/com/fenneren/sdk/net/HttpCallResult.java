/*
 * Plain holder that HttpUtility fills with a status code and body.
 */
package com.fenneren.sdk.net;

/**
 * 一次HTTP请求的结果：state为HTTP状态码(超时408)，result为返回内容(失败时为null)
 */
public class HttpCallResult {
	public int state;
	public String result;
}
