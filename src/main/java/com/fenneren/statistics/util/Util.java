/*
 * Holds a shared one-second fast-tap check and returns the device id that PhoneBaseInfoHelper
 * supplies.
 */
package com.fenneren.statistics.util;

import android.content.Context;

import com.fenneren.mobile.base.PhoneBaseInfoHelper;

public class Util {

	private static long mLastClickTime;

	/**
	 * 距上次调用不到1秒时为快速点击
	 */
	public static synchronized boolean isFastDoubleClick(Context context) {
		long now = System.currentTimeMillis();
		// Stamps of 5000 and 5600 ms differ by 600, so that tap is fast; the stamp moves even on a
		// fast tap.
		boolean fast = now - mLastClickTime < 1000;
		mLastClickTime = now;
		return fast;
	}

	/**
	 * 设备标识
	 */
	public static String getDeviceParams(Context context) {
		return PhoneBaseInfoHelper.getPhoneId(context);
	}
}
