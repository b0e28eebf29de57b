/*
 * Static helpers for file cleanup, dialog dismissal, network state, meta-data IDs and IPv4
 * conversion.
 */
package com.fenneren.mobile.base;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.fenneren.game.sdk.utils.TfzHttpUtils;

import java.io.File;

public class CommonFunctionUtils {

	/**
	 * 删除目录下的文件
	 */
	public static void deleteSubFile(String path) {
		// listFiles is null when the path is not a readable directory, which leaves nothing to
		// delete; subdirectories are skipped, not emptied.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 关闭正在显示的对话框
	 */
	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network at all.
		return info != null && info.isConnected();
	}

	public static String getAgentId(Context context) {
		return TfzHttpUtils.getStringFromMetaData(context, "TFZ_AGENTID");
	}

	public static String getSiteId(Context context) {
		return TfzHttpUtils.getStringFromMetaData(context, "TFZ_SITEID");
	}

	public static String getCorpsId(Context context) {
		return TfzHttpUtils.getStringFromMetaData(context, "TFZ_CORPSID");
	}

	/**
	 * WIFI的IP地址，如192.168.1.5
	 */
	public static String getStringIPAdress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/**
	 * 点分IP转为整数，192.168.1.5为0xC0A80105
	 */
	public static int ip2int(String ip) {
		int result = 0;
		for (String part : ip.split("\\.")) {
			result = result << 8 | Integer.parseInt(part);
		}
		return result;
	}
}
