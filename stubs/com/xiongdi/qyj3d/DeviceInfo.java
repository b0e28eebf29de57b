/*
 * Stand-in for the game's own emulator check, which is not part of this SDK: it decides from the
 * Build values whether the device is an emulator.
 */
package com.xiongdi.qyj3d;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

	public static boolean isEmulator;

	public static boolean CheckEmulator(Context context) {
		isEmulator = Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk");
		return isEmulator;
	}
}
