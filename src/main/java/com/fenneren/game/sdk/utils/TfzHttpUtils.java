/*
 * Reads the application's manifest meta-data; a failed lookup or a missing key gives 0 or null
 * instead of an exception.
 */
package com.fenneren.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用的meta-data
 */
public class TfzHttpUtils {

	public static int getIntFromMetaData(Context ctx, String key) {
		Bundle metaData = getMetaData(ctx);
		return metaData == null ? 0 : metaData.getInt(key);
	}

	public static String getStringFromMetaData(Context ctx, String key) {
		Bundle metaData = getMetaData(ctx);
		// Uses get and toString, so numeric values come back as text: an integer 1001 becomes
		// "1001".
		Object value = metaData == null ? null : metaData.get(key);
		return value == null ? null : value.toString();
	}

	private static Bundle getMetaData(Context ctx) {
		try {
			return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
