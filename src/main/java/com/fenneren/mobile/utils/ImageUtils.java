/*
 * Wraps the private tfz_sdk SharedPreferences file. Its getters default to an empty string or
 * false, and its setters commit synchronously. It also converts saved account lists to and from
 * JSON with Gson.
 */
package com.fenneren.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenneren.sdk.net.model.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK保存在SharedPreferences中的设置和账号列表
 */
public class ImageUtils {

	private static final String PREFERENCES_NAME = "tfz_sdk";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存时返回""
	 */
	public static String getStringKeyForValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static boolean getStringKeyForBoolValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setSharePreferences(Context context, String key, String value) {
		// commit writes before returning, so the value can be read back right after the call, but
		// it blocks the caller.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setSharePreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * JSON转为账号列表，空串或无法解析时为空列表
	 */
	public static List<LoginInfo> getLoginInfo(Context context, String json) {
		List<LoginInfo> list = null;
		try {
			// A TypeToken keeps the List element type, which a plain class literal would lose to
			// erasure. Gson yields null for empty input, which the fallback below covers.
			list = new Gson().fromJson(json, new TypeToken<List<LoginInfo>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list == null ? new ArrayList<LoginInfo>() : list;
	}

	public static String saveLoginInfo(Context context, String key, List<LoginInfo> list) {
		return new Gson().toJson(list);
	}
}
