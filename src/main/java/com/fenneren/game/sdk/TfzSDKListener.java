/*
 * Receives the outcomes TfzSDK forwards: onResult carries numeric codes such as 10 and 11 from
 * pay, and onAuthResult carries the verified token.
 */
package com.fenneren.game.sdk;

import com.fenneren.game.sdk.verify.TfzToken;

/**
 * SDK结果监听
 */
public interface TfzSDKListener {

	void onResult(int code, String msg);

	void onAuthResult(TfzToken authResult);

	void onLogout();

	void onPayResult(TfzPayResult payResult);

	void onInitResult(TfzInitResult initResult);

	void onExitResult(boolean isSuccess);
}
