/*
 * Single shared object that hands a pay request to YSDKApi.recharge and reports the outcome as a
 * TfzSDK result code.
 */
package com.fenneren.game.sdk.plugin;

import com.fenneren.game.sdk.TfzPayParams;
import com.fenneren.game.sdk.TfzSDK;
import com.tencent.ysdk.api.YSDKApi;

/**
 * 第三方渠道的支付，走渠道SDK：成功为10，失败为11
 */
public class ThreeFiveZeroPay {

	private static ThreeFiveZeroPay mInstance;

	public static ThreeFiveZeroPay getInstance() {
		if (mInstance == null) {
			mInstance = new ThreeFiveZeroPay();
		}
		return mInstance;
	}

	public void pay(TfzPayParams params) {
		// The price is sent as whole-number text, so 6 becomes "6"; only channel code 0 counts as
		// success.
		YSDKApi.recharge(params.getServerId(), String.valueOf(params.getPrice()), params.getOrderID(),
				new YSDKApi.Callback() {
					@Override
					public void onResult(int code, String data) {
						if (code == 0) {
							TfzSDK.getInstance().onResult(10, "pay success");
						} else {
							TfzSDK.getInstance().onResult(11, "pay fail");
						}
					}
				});
	}
}
