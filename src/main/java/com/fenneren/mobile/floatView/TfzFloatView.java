/*
 * One shared floating button added to an Activity's window, with TfzFloatViewOntouch handling drag
 * and tap.
 */
package com.fenneren.mobile.floatView;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.fenneren.mobile.floatView.onlistener.TfzFloatViewOntouch;

/**
 * 登录后浮在游戏上的悬浮球，拖动可移动，点击进入个人中心
 */
public class TfzFloatView {

	private static TfzFloatView mInstance;

	private WindowManager mWindowManager;
	private Button mFloatView;

	public static TfzFloatView getInstance() {
		if (mInstance == null) {
			mInstance = new TfzFloatView();
		}
		return mInstance;
	}

	public void startFloatView(Activity activity) {
		// Removes any earlier ball first, so at most one is attached at a time.
		onDestroyFloatView();
		mWindowManager = activity.getWindowManager();
		mFloatView = new Button(activity);
		mFloatView.setOnTouchListener(TfzFloatViewOntouch.getInstance());
		// The label is fixed now from the current hint flag; later isFloatHint calls do not
		// relabel it.
		TfzFloatViewOntouch.getInstance().showHint(mFloatView);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// Top-left gravity makes params.x and params.y offsets from the top-left corner, and
		// onTouch moves the ball by changing them.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowManager.addView(mFloatView, params);
	}

	public void onDestroyFloatView() {
		// A second call does nothing because mFloatView is already null.
		if (mFloatView != null) {
			mWindowManager.removeView(mFloatView);
			mFloatView = null;
		}
	}
}
