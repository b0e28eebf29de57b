/*
 * Single shared object that wraps YSDKApi for user actions and reports back through TfzSDK. A
 * successful channel login is wrapped as JSON and handed to TfzSDK.onLoginResult for server
 * verification. Logout and exit report to the listener straight away.
 */
package com.fenneren.game.sdk.plugin;

import com.fenneren.game.sdk.TfzSDK;
import com.fenneren.game.sdk.TfzUserExtraData;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 第三方渠道的用户功能，走渠道SDK
 */
public class ThreeFiveZeroUser {

	/**
	 * 渠道提供的功能，没有退出
	 */
	private static final List<String> SUPPORTED = Arrays.asList("login", "logout", "submitExtraData");

	private static ThreeFiveZeroUser mInstance;

	public static ThreeFiveZeroUser getInstance() {
		if (mInstance == null) {
			mInstance = new ThreeFiveZeroUser();
		}
		return mInstance;
	}

	/**
	 * 渠道登录成功后把openid交给TfzSDK验证
	 */
	public void login() {
		// Uses the Activity saved by TfzSDK.init, so init must already have run.
		YSDKApi.login(TfzSDK.getInstance().getContext(), new YSDKApi.Callback() {
			@Override
			public void onResult(int code, String openid) {
				if (code != 0) {
					TfzSDK.getInstance().onResult(5, "login fail");
					return;
				}
				// The verify request gets, for example, {"openid":"abc","platflag":"0"}.
				JSONObject ext = new JSONObject();
				try {
					ext.put("openid", openid);
					ext.put("platflag", "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				TfzSDK.getInstance().onLoginResult(ext.toString());
			}
		});
	}

	public void logout() {
		YSDKApi.logout();
		// The listener is told at once, without waiting for any channel reply.
		TfzSDK.getInstance().onLogout();
	}

	public void exit() {
		TfzSDK.getInstance().onExitResult(true);
	}

	public boolean isSupport(String method) {
		return SUPPORTED.contains(method);
	}

	public void submitExtraData(TfzUserExtraData extraData) {
		YSDKApi.reportRole(extraData.getServerID(), extraData.getRoleID(), extraData.getRoleName(),
				extraData.getRoleLevel());
	}
}
