/*
 * Debug-gated wrappers around android.util.Log: i, d and e forward the tag and message only after
 * isDebug(true) has set the shared static flag.
 */
package com.fenneren.mobile.log;

/**
 * SDK日志，isDebug(true)后才输出
 */
public class Log {

	private static boolean mDebug = false;

	public static void isDebug(boolean debug) {
		mDebug = debug;
	}

	public static void i(String tag, String msg) {
		if (mDebug) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (mDebug) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (mDebug) {
			android.util.Log.e(tag, msg);
		}
	}
}
