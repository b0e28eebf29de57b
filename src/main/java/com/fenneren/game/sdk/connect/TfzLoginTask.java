/*
 * Runs a background login to the game server with the cached user token through TfzLoginUtils. The
 * only thing it does with the result is log when the login fails.
 */
package com.fenneren.game.sdk.connect;

import android.os.AsyncTask;

import com.fenneren.game.sdk.TfzSDK;
import com.fenneren.game.sdk.order.TfzAccount;
import com.fenneren.game.sdk.order.TfzLoginUtils;
import com.fenneren.mobile.log.Log;

/**
 * 登录游戏服的任务
 * 
 */
public class TfzLoginTask extends AsyncTask<Void, Void, TfzAccount> {

	private final String BASE_LOGIN = "https://login.example/test/user/loginServer";
	
	public TfzLoginTask() {
		
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected TfzAccount doInBackground(Void... params) {
		return TfzLoginUtils.login(BASE_LOGIN, TfzSDK.getInstance().getUToken());
	}

	@Override
	protected void onPostExecute(TfzAccount account) {
	    onLoginGameSuccess(account);
	}

	/**
	 * Only a null account is acted on, by logging; a returned account is not used further here.
	 */
	public void onLoginGameSuccess(TfzAccount account) {

		if(account == null) {
			Log.i("915","登录游戏服失败");
		}
	}
}
