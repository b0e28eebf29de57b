/*
 * Version-check reply. TfzAppInfoService shows an update dialog only when url is non-empty.
 */
package com.fenneren.sdk.net.model;

/**
 * 版本检查返回：私钥、最新版本和下载地址
 */
public class TfzNewAppVersionInfo {

	private String key;
	private String version;
	private String url;

	public String getKey() {
		return key;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
