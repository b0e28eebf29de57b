/*
 * Static slots hold the callbacks that the control-center setters register, one per kind of
 * operation. Each listener class takes a Message whose what field carries a status code and passes
 * that code to its abstract callback. The login listener sends the codes -83 and -82 to its logout
 * method and all other codes to its login method. A setter replaces whatever listener was stored
 * before.
 */
package com.fenneren.mobile;

import android.os.Handler;
import android.os.Message;

public class TfzCallBackListener {

	public static Handler mHandler;

	/**
	 * 注册账号监听
	 */
	public static OnCallbackListener mRegisterListener;
	public static OnCallbackListener mChangePasswordListener;
	public static OnCallbackListener mLogoutListener;
	public static OnLoginProcessListener mOnLoginProcessListener;
	public static OnPayProcessListener mOnPayProcessListener;

	public static OnExitPlatformListener mExitPlatformListener;

	public interface OnExitPlatformListener {
		public void onExitPlatform();
	}

	public abstract static class OnCallbackListener extends TfzCallBackBaseListener{
		public abstract void callback(int statusCode);

		@Override
		public void handleMessage(Message msg) {
			// The whole status code is msg.what; no other message fields are read.
			callback(msg.what);
		}
	}

	public abstract static class OnLoginProcessListener extends TfzCallBackBaseListener{
		public abstract void finishLoginProcess(int statusCode);

		public abstract void finishLogoutProcess(int statusCode);

		// -83 和 -82 表示注销结果，其余为登录结果
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == -83 || msg.what == -82){
				finishLogoutProcess(msg.what);
			}else{
				finishLoginProcess(msg.what);
			}
			
		}
	}

	public abstract static class OnPayProcessListener extends TfzCallBackBaseListener{
		public abstract void finishPayProcess(int statusCode);

		@Override
		public void handleMessage(Message msg) {
			finishPayProcess(msg.what);
		}
	}

}
