/*
 * Checks on a background thread whether the server offers an update for the installed version name
 * and agent id. When a download URL comes back, it shows a dialog on the UI thread whose confirm
 * button opens that URL.
 */
package com.fenneren.mobile.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenneren.mobile.base.CommonFunctionUtils;
import com.fenneren.mobile.base.R;
import com.fenneren.mobile.log.Log;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.sdk.net.model.TfzNewAppVersionInfo;
import com.fenneren.sdk.net.service.SystemService;

/**
 * 检查游戏更新，有下载地址时提示更新
 */
public class TfzAppInfoService {

	private Activity mActivity;

	public TfzAppInfoService(Activity activity) {
		mActivity = activity;
	}

	public void getAppInfoThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
					final TfzNewAppVersionInfo info = SystemService.getInstance().checkAppUpdate(TfzBaseInfo.gAppId,
							versionName, CommonFunctionUtils.getAgentId(mActivity));
					// An empty or null URL means there is no update. Any exception, including one
					// from a null info, is only logged.
					if (!TextUtils.isEmpty(info.getUrl())) {
						// The dialog has to be built on the main thread, so the result is posted
						// back through runOnUiThread.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog(info.getUrl());
							}
						});
					}
				} catch (Exception e) {
					Log.e("915", "checkAppUpdate exception:" + e.toString());
				}
			}
		}).start();
	}

	private void showUpdateDialog(final String url) {
		new AlertDialog.Builder(mActivity).setMessage(R.string.tfz_update_tip)
				.setPositiveButton(R.string.tfz_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW lets the system choose an app to handle the download link.
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton(R.string.tfz_cancel, null).show();
	}
}
