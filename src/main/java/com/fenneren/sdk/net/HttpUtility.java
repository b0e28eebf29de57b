/*
 * callHttpRequestAndResponse rewrites the URL through serverUrl and opens one connection with
 * 15-second connect and read timeouts. It reads the body through read only on HTTP 200. Exceptions
 * are reported in the returned state instead of being thrown.
 */
package com.fenneren.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * HTTP请求：GET把参数接在?之后，POST以表单方式发送。
 * 设置了系统属性tfz.server(如http://127.0.0.1:8090)时，它取代每个地址的协议、主机和端口，路径不变。
 */
public class HttpUtility {

	public enum HttpMethod {
		GET, POST
	}

	private static final int TIMEOUT = 15000;

	public HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpMethod method) {
		HttpCallResult objResult = new HttpCallResult();
		HttpURLConnection conn = null;
		try {
			String target = serverUrl(url);
			if (method == HttpMethod.GET && params != null) {
				// Uses & when the URL already has a query. params is appended as given, so it must
				// already be URL-encoded.
				target = target + (target.contains("?") ? "&" : "?") + params;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write((params == null ? "" : params).getBytes(charset));
				out.close();
			}
			// Any code other than 200 leaves result null, with state holding that code.
			objResult.state = conn.getResponseCode();
			if (objResult.state == HttpURLConnection.HTTP_OK) {
				objResult.result = read(conn.getInputStream(), charset);
			}
		} catch (SocketTimeoutException e) {
			// A connect or read timeout becomes 408; any other exception becomes -1. Both leave
			// result null.
			objResult.state = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (Exception e) {
			objResult.state = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return objResult;
	}

	private static String serverUrl(String url) {
		String server = System.getProperty("tfz.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	private static String read(InputStream in, String charset) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return new String(bos.toByteArray(), charset);
	}
}
