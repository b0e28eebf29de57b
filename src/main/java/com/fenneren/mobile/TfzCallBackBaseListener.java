/*
 * Handler bound to the main looper, so messages sent from any thread are handled on the UI thread.
 */
package com.fenneren.mobile;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调监听的基类：在主线程处理消息的Handler
 */
public class TfzCallBackBaseListener extends Handler {

	public TfzCallBackBaseListener() {
		super(Looper.getMainLooper());
	}
}
