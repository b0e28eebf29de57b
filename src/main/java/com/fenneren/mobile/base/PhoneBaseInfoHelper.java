/*
 * Static readers of device facts: IDs, network type, CPU, memory and model. Each call queries the
 * system again.
 */
package com.fenneren.mobile.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备信息
 */
public class PhoneBaseInfoHelper {

	public static String getPhoneId(Context context) {
		// ANDROID_ID from secure settings, read on every call with no caching.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * WIFI、MOBILE或NONE
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// NONE comes from the null check; the other names come straight from
		// NetworkInfo.getTypeName.
		return info == null ? "NONE" : info.getTypeName();
	}

	/**
	 * CPU最大频率(KHz)，读不到时为空
	 */
	public static String getMaxCpuFreq() {
		try {
			// Reads only cpu0's limit; a missing or unreadable file, or any other exception, gives
			// an empty string.
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String freq = reader.readLine();
			reader.close();
			return freq == null ? "" : freq.trim();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getNumCores() {
		// Counts the processors available to the Java VM at this moment, and the number can change
		// between calls.
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * 总内存(字节)
	 */
	public static String getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Decimal text of MemoryInfo.totalMem, for example "3991896064".
		return String.valueOf(info.totalMem);
	}

	/**
	 * [0]机型，[1]Android版本
	 */
	public static String[] getSysVersion(Context context) {
		return new String[] { Build.MODEL, Build.VERSION.RELEASE };
	}
}
