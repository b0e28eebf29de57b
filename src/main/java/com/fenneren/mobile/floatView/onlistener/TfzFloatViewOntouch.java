/*
 * Single shared touch handler for the floating ball. It records where a press started, drags the
 * ball once the finger leaves the touch slop, and treats a release without dragging as a tap that
 * opens the personal center.
 */
package com.fenneren.mobile.floatView.onlistener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;

import com.fenneren.mobile.TfzControlCenter;

/**
 * 悬浮球的触摸：拖动移动位置，点击进入个人中心
 */
public class TfzFloatViewOntouch implements View.OnTouchListener {

	private static TfzFloatViewOntouch mInstance;

	private boolean mIsHint;
	private float mDownX;
	private float mDownY;
	private int mStartX;
	private int mStartY;
	private boolean mMoved;

	public static TfzFloatViewOntouch getInstance() {
		if (mInstance == null) {
			mInstance = new TfzFloatViewOntouch();
		}
		return mInstance;
	}

	/**
	 * 设置悬浮球是否显示提示
	 */
	public void isFloatHint(boolean isHint, int code) {
		// Only isHint is kept, and it affects labels from the next showHint on.
		mIsHint = isHint;
	}

	public void showHint(Button floatView) {
		floatView.setText(mIsHint ? "个人中心(新)" : "个人中心");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			mStartX = params.x;
			mStartY = params.y;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getRawX() - mDownX);
			int dy = (int) (event.getRawY() - mDownY);
			int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			// Once past the slop, mMoved stays true, so small moves after that still drag. With a
			// slop of 16, moving 20 px sets x to start plus 20, and moving back to 10 px then sets
			// it to start plus 10.
			if (mMoved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
				mMoved = true;
				params.x = mStartX + dx;
				params.y = mStartY + dy;
				((WindowManager) v.getContext().getSystemService(android.content.Context.WINDOW_SERVICE)).updateViewLayout(v, params);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				TfzControlCenter.getInstance().enterPersonalCenter(v.getContext());
			}
			break;
		}
		// Returning true consumes every event, so the Button's own click handling never runs.
		return true;
	}
}
