/*
 * Stand-in for the channel's sign-in and billing SDK (YSDK), which can't be had here. It keeps the
 * events the SDK passes on in order, signs in a user whose openid comes from the device, and
 * answers every recharge unpaid; only test code sets paid.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class YSDKApi {

	public interface Callback {
		/** code 0 means success; data is the openid for login */
		void onResult(int code, String data);
	}

	/** What the channel SDK was told, in order. */
	public static final List<String> events = new ArrayList<String>();
	/** Whether recharges are answered paid; only test code sets it. */
	public static boolean paid = false;
	private static String sOpenId;

	public static void onCreate(Activity activity) { events.add("onCreate"); }
	public static void handleIntent(Intent intent) { events.add("handleIntent"); }
	public static void onStart(Activity activity) { events.add("onStart"); }
	public static void onResume(Activity activity) { events.add("onResume"); }
	public static void onPause(Activity activity) { events.add("onPause"); }
	public static void onStop(Activity activity) { events.add("onStop"); }
	public static void onRestart(Activity activity) { events.add("onRestart"); }
	public static void onDestroy(Activity activity) { events.add("onDestroy"); }
	public static void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("onActivityResult"); }
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { events.add("onRequestPermissionsResult"); }
	public static void onConfigurationChanged(Configuration newConfig) { events.add("onConfigurationChanged"); }
	public static void onSaveInstanceState(Bundle outState) { events.add("onSaveInstanceState"); }

	/** Signs in the device's user: its openid is derived from the device's ANDROID_ID. */
	public static void login(Activity activity, Callback callback) {
		events.add("login");
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		sOpenId = "ysdk_" + androidId;
		callback.onResult(0, sOpenId);
	}

	public static void logout() {
		events.add("logout");
		sOpenId = null;
	}

	/** A recharge needs a signed-in user; it is answered unpaid (1) unless test code set paid. */
	public static void recharge(String zoneId, String money, String orderId, Callback callback) {
		events.add("recharge " + orderId);
		callback.onResult(sOpenId != null && paid ? 0 : 1, orderId);
	}

	public static void reportRole(String serverId, String roleId, String roleName, String roleLevel) {
		events.add("reportRole " + roleId);
	}
}
