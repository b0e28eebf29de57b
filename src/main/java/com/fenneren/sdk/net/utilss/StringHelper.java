/*
 * Blank test: null, empty and whitespace-only strings all count as blank.
 */
package com.fenneren.sdk.net.utilss;

public class StringHelper {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
