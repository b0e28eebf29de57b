/*
 * Static process-wide state (app id, key, channel, context, login session, orientation) that other
 * SDK classes read directly.
 */
package com.fenneren.mobile.status;

import android.content.Context;

import com.fenneren.sdk.net.model.LoginReturn;

/**
 * 全局的游戏信息和登录会话
 */
public class TfzBaseInfo {
	public static String gAppId;
	public static String gAppKey;
	public static String gChannelId;
	public static Context gContext;
	public static LoginReturn gSessionObj;
	public static int screenOrientation;
}
