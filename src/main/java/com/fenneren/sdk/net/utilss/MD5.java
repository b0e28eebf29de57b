/*
 * Computes the MD5 of a string's UTF-8 bytes as hex.
 */
package com.fenneren.sdk.net.utilss;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字符串的MD5值，小写十六进制
	 */
	public static String getMD5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff avoids sign extension, so byte -1 prints as ff, and %02x pads 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
