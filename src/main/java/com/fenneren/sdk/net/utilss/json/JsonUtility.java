/*
 * Gson conversion using a new Gson per call. It returns null for null or empty input.
 */
package com.fenneren.sdk.net.utilss.json;

import com.google.gson.Gson;

public class JsonUtility {

	/**
	 * 按字段名把JSON转换为对象
	 */
	public static <T> T createStrongObjectFromJSON(Class<T> type, String json) {
		return new Gson().fromJson(json, type);
	}
}
