/*
 * Thin forwarder from the network layer to the SDK's Log.d.
 */
package com.fenneren.sdk.net.utilss;

import com.fenneren.mobile.log.Log;

public class RuntimeContext {

	/**
	 * 调试信息，只在打开调试日志时输出
	 */
	public static void writeDebugMsg(String tag, String msg) {
		Log.d(tag, msg);
	}
}
