/*
 * Reports the first launch once. activateGame returns early when the TFZ_activated preference is
 * set. Otherwise it posts the app id, channel and device parameters on a new thread and sets the
 * flag only when the body is exactly 1.
 */
package com.fenneren.statistics;

import android.app.Activity;

import com.fenneren.mobile.log.Log;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.mobile.utils.ImageUtils;
import com.fenneren.sdk.net.HttpCallResult;
import com.fenneren.sdk.net.HttpUtility;
import com.fenneren.statistics.util.Util;

/**
 * 统计：安装后第一次启动上报激活，只报一次
 */
public class TfzManage {

	private static final String ACTIVATE_URL = "https://msdk.example/activate.php";

	private static TfzManage mInstance;

	public static TfzManage getInstance() {
		if (mInstance == null) {
			mInstance = new TfzManage();
		}
		return mInstance;
	}

	public void activateGame(final Activity activity) {
		if (ImageUtils.getStringKeyForBoolValue(activity, "TFZ_activated")) {
			return;
		}
		final String params = "appid=" + TfzBaseInfo.gAppId + "&channel=" + TfzBaseInfo.gChannelId + "&device_id="
				+ Util.getDeviceParams(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(ACTIVATE_URL, "utf8", params,
						HttpUtility.HttpMethod.POST);
				Log.i("915", "activate : " + result.result);
				// Failed or non-200 calls leave result null, so the flag stays false and the next
				// launch retries.
				if ("1".equals(result.result)) {
					ImageUtils.setSharePreferences(activity, "TFZ_activated", true);
				}
			}
		}).start();
	}
}
