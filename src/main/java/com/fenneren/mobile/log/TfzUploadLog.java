/*
 * Posts every regular file in the app's com.tanwan.mobile files directory to the log endpoint from
 * one background thread, URL-encoded along with the app id and file name.
 */
package com.fenneren.mobile.log;

import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.sdk.net.HttpUtility;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;

/**
 * 上传日志目录中的文件
 */
public class TfzUploadLog {

	private static final String LOG_URL = "https://sdkapi.example/log/sdklog.php";

	public static void uploadLogFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no stored context, or no such directory, listFiles is never reached or
				// yields null, and the thread ends.
				File[] files = TfzBaseInfo.gContext == null ? null : new File(TfzBaseInfo.gContext.getFilesDir(), "com.tanwan.mobile").listFiles();
				if (files == null) {
					return;
				}
				for (File file : files) {
					if (!file.isFile()) {
						continue;
					}
					try {
						byte[] data = new byte[(int) file.length()];
						FileInputStream in = new FileInputStream(file);
						int read = 0;
						// A single read may return fewer bytes than requested, so this loops until
						// the buffer is full.
						while (read < data.length) {
							read += in.read(data, read, data.length - read);
						}
						in.close();
						String params = "appid=" + TfzBaseInfo.gAppId + "&name=" + URLEncoder.encode(file.getName(), "UTF-8")
								+ "&content=" + URLEncoder.encode(new String(data, "UTF-8"), "UTF-8");
						new HttpUtility().callHttpRequestAndResponse(LOG_URL, "utf8", params, HttpUtility.HttpMethod.POST);
					} catch (Exception e) {
						Log.e("915", "upload log exception:" + e.toString());
					}
				}
			}
		}).start();
	}
}
