/*
 * A single shared TfzSDK holds the Application, its meta-data, the game Activity, the result
 * listener and the last verified token. Channel plugins report outcomes through onResult,
 * onLogout, onExitResult and onLoginResult, which forward to the listener when one is set.
 * onLoginResult first verifies the channel login with the server on a background thread. Lifecycle
 * methods that take no Activity pass YSDKApi the one saved by init, so until init runs they pass
 * null.
 */
package com.fenneren.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

import com.fenneren.game.sdk.verify.TfzToken;
import com.fenneren.mobile.log.Log;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.sdk.net.HttpCallResult;
import com.fenneren.sdk.net.HttpUtility;
import com.fenneren.sdk.net.utilss.json.JsonUtility;
import com.tencent.ysdk.api.YSDKApi;

import java.net.URLEncoder;

/**
 * SDK核心：保存应用信息和游戏Activity，通知结果监听，验证登录并保存令牌，
 * 把Activity的生命周期转给渠道SDK
 */
public class TfzSDK {

	private static final String VERIFY_URL = "https://sdkapi.example/user/verify.php";

	private static TfzSDK mInstance;

	public Application application;
	/**
	 * 应用的meta-data
	 */
	public Bundle developInfo;
	private Activity context;
	private TfzSDKListener listener;
	private TfzToken tokenData;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static TfzSDK getInstance() {
		if (mInstance == null) {
			mInstance = new TfzSDK();
		}
		return mInstance;
	}

	public void onAppCreate(Application application) {
		this.application = application;
	}

	public void onAppAttachBaseContext(Application application, Context base) {
		try {
			// If the package lookup fails, developInfo keeps its previous value, which is null
			// unless it was set before.
			developInfo = base.getPackageManager().getApplicationInfo(base.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("915", "meta-data not found");
		}
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		YSDKApi.onConfigurationChanged(newConfig);
	}

	public void setSDKListener(TfzSDKListener listener) {
		this.listener = listener;
	}

	public void init(Activity activity) {
		this.context = activity;
	}

	public Activity getContext() {
		return context;
	}

	public TfzToken getUToken() {
		return tokenData;
	}

	public void onResult(int code, String msg) {
		Log.i("915", "onResult " + code + " " + msg);
		// Without a listener, the result is only logged.
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onExitResult(boolean isSuccess) {
		if (listener != null) {
			listener.onExitResult(isSuccess);
		}
	}

	/**
	 * 登录成功后在后台向服务器验证，保存返回的令牌并通知onAuthResult
	 */
	public void onLoginResult(final String extension) {
		new AsyncTask<Void, Void, TfzToken>() {
			@Override
			protected TfzToken doInBackground(Void... params) {
				TfzToken token = null;
				try {
					// The body is form-encoded with extension URL-encoded, so {"openid":"a"}
					// becomes %7B%22openid%22%3A%22a%22%7D, followed by appID and channelID from
					// TfzBaseInfo.
					HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(VERIFY_URL, "utf8",
							"extension=" + URLEncoder.encode(extension, "UTF-8") + "&appID=" + TfzBaseInfo.gAppId
									+ "&channelID=" + TfzBaseInfo.gChannelId, HttpUtility.HttpMethod.POST);
					token = JsonUtility.createStrongObjectFromJSON(TfzToken.class, result.result);
				} catch (Exception e) {
					Log.e("915", "verify exception:" + e.toString());
				}
				// A failed request, a parse error or a null extension all end here with a new
				// TfzToken (suc false, userID 0), so onAuthResult never receives null.
				return token == null ? new TfzToken() : token;
			}

			@Override
			protected void onPostExecute(TfzToken token) {
				// Stored on the main thread before the listener runs, so getUToken inside
				// onAuthResult already returns this token.
				tokenData = token;
				if (listener != null) {
					listener.onAuthResult(token);
				}
			}
		}.execute();
	}

	public void onCreate(Bundle savedInstanceState) {
		// Passes the Activity from init; savedInstanceState is not passed on.
		YSDKApi.onCreate(context);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		YSDKApi.onStart(context);
	}

	public void onPause() {
		YSDKApi.onPause(context);
	}

	public void onResume() {
		YSDKApi.onResume(context);
	}

	public void onNewIntent(Intent newIntent) {
		YSDKApi.handleIntent(newIntent);
	}

	public void onStop() {
		YSDKApi.onStop(context);
	}

	public void onDestroy() {
		YSDKApi.onDestroy(context);
	}

	public void onRestart() {
		YSDKApi.onRestart(context);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		YSDKApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		YSDKApi.onConfigurationChanged(newConfig);
	}

	public void onSaveInstanceState(Bundle outState) {
		YSDKApi.onSaveInstanceState(outState);
	}
}
