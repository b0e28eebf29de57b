/*
 * Two constants, no and md5; name() returns exactly these lowercase strings.
 */
package com.fenneren.sdk.net.model;

/**
 * 密码加密类型
 */
public enum EncryptType {
	no, md5
}
