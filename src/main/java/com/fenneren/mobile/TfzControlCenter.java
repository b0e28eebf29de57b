/*
 * Gives the game one entry point for account, payment and screen features. Calls are
 * singleton-based, and most of the state lives in other classes. init copies app id, key,
 * context and channel into TfzBaseInfo globals and clears the session. Listener-taking methods
 * store non-null listeners in TfzCallBackListener's static slots, so a null argument keeps the
 * earlier listener. Screens open through TfzChangeCenterView.toShowView with numeric view codes,
 * and login work is delegated to TfzLoginControl. autoLogin runs in an AsyncTask and reports its
 * integer result to the stored login listener.
 */
package com.fenneren.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenneren.game.sdk.TfzSDK;
import com.fenneren.mobile.base.CommonFunctionUtils;
import com.fenneren.mobile.base.R;
import com.fenneren.mobile.base.TfzAppInfo;
import com.fenneren.mobile.floatView.TfzFloatView;
import com.fenneren.mobile.log.Log;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.mobile.utils.ImageUtils;
import com.fenneren.mobile.widget.TfzChangeCenterView;
import com.fenneren.sdk.net.model.LoginInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 各项功能的控制管理
 */
public class TfzControlCenter {
	/**
	 * Set by login: the context the latest login dialog was built on.
	 */
	private Context mContext;
	private Dialog mDialog;
	private static final String TAG = "TwControlCenter";
	private List<LoginInfo> mList;
	/**
	 * Starts true; only cancelDialog and setContinue change it in this class.
	 */
	private boolean isContinue = true;

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	public void setmDialog(Dialog mDialog) {
		CommonFunctionUtils.cancelDialog(this.mDialog);
		this.mDialog = mDialog;
	}

	/**
	 * 单例
	 */
	public static TfzControlCenter getInstance() {
		// Created lazily on first use and shared afterwards.
		if (instance == null) {
			instance = new TfzControlCenter();
		}
		return instance;
	}

	private static TfzControlCenter instance;

	public void cancelDialog() {
		CommonFunctionUtils.cancelDialog(this.mDialog);
		isContinue = false;
	}

	/**
	 * Logged in means the SDK holds a token whose user id is non-zero; the context argument is not
	 * read.
	 */
	public boolean isLogin(Context context) {
		if (TfzSDK.getInstance().getUToken() == null) {
			return false;
		} else if (TfzSDK.getInstance().getUToken().getUserID() == 0) {
			return false;
		}
		return true;
	}

	public String getAccount(Context context) {
		return ImageUtils.getStringKeyForValue(context,
				"TFZ_account");
	}

	public void pay(Context ctx, TfzCallBackListener.OnPayProcessListener listener) {
		if (!isLogin(ctx)) {
			Toast.makeText(ctx, "未登录", Toast.LENGTH_SHORT).show();
		} else {
			if (listener != null) {
				TfzCallBackListener.mOnPayProcessListener = listener;
			}
			// View code 9001 opens the payment screen; the result later reaches
			// mOnPayProcessListener.
			TfzChangeCenterView.toShowView(ctx, -1, 9001);
		}
	}

	public void setOnExitPlatform(TfzCallBackListener.OnExitPlatformListener listener) {
		if (listener != null) {
			TfzCallBackListener.mExitPlatformListener = listener;
		}
	}

	/**
	 * 初始化游戏信息
	 * 
	 * @param appInfo
	 *            游戏Id、Key、上下文对象及渠道
	 */

	public void init(TfzAppInfo appInfo) {
		// Silently does nothing when the context, app id or key is missing; channel id is not
		// checked and may be null.
		if (appInfo == null || appInfo.getCtx() == null
				|| appInfo.getAppId() == null || appInfo.getAppKey() == null)
			return;
		TfzBaseInfo.gAppId = appInfo.getAppId();
		TfzBaseInfo.gAppKey = appInfo.getAppKey();
		TfzBaseInfo.gContext = appInfo.getCtx();
		TfzBaseInfo.gChannelId = appInfo.getChannelId();
		TfzPlatformApplication.getApp();
		// Clearing the session makes getSessionId and getUserID return null until a session object
		// is stored again elsewhere.
		TfzBaseInfo.gSessionObj = null;
		R.init(appInfo.getCtx());
		// The stored flag decides whether device info is uploaded during setup.
		boolean isUpload = ImageUtils.getStringKeyForBoolValue(
				appInfo.getCtx(), "TFZ_is_upload");
		if(isUpload){
			TfzLoginControl.getInstance().uploadInfo(appInfo.getCtx());
		}
	}

	/**
	 * 设置横竖屏
	 * 
	 * @param orientation
	 *            表示横竖屏 0 竖屏 1 横屏，其他值随传感器
	 */
	public void setScreenOrientation(int orientation) {
		// For example, 0 maps to portrait, 1 to landscape, and 2 or any other value such as 7 to
		// sensor-driven rotation.
		int realOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		switch (orientation) {
		case 0:
			// 竖屏显示
			realOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case 1:
			// 横屏显示
			realOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case 2:
			realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;
		default:
			realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;
		}
		// Only stored globally; no activity's orientation is changed here.
		TfzBaseInfo.screenOrientation = realOrientation;

	}

	/**
	 * 登陆及注册界面
	 * 
	 * @param context
	 */
	public void login(Context context, boolean isControlCenter, String account) {
		// Removes the floating view and closes any open dialog before building a fresh login
		// dialog from the saved account list.
		TfzFloatView.getInstance().onDestroyFloatView();
		mList = new ArrayList<LoginInfo>();
		mContext = context;
		// 当登陆中，再次调用控制中心的登陆，对话框消失
		CommonFunctionUtils.cancelDialog(mDialog);
		String listStr = ImageUtils.getStringKeyForValue(mContext, "TFZ_info");
		mList = ImageUtils.getLoginInfo(mContext, listStr);
		if (mList == null || mList.size() == 0) {
			TfzLoginControl.createLoginDialog(mContext, null, false).show();// 如果列表为空，自动切换到手动登陆界面
		} else {
			// Reversing shows the last stored entry first; an empty or unreadable list opens the
			// manual login form instead.
			Collections.reverse(mList);
			TfzLoginControl.createLoginDialog(mContext, mList, false).show();
		}
	}

	/**
	 * 注销监听
	 * 
	 * @param listener
	 */
	public void logout(Context context, TfzCallBackListener.OnCallbackListener listener) {
		if (listener != null) {
			TfzCallBackListener.mLogoutListener = listener;
		}
		// The outcome is delivered later through mLogoutListener, not returned here.
		TfzLoginControl.getInstance().startLogoutThread(context);
	}

	/**
	 * 修改密码监听
	 * 
	 * @param username
	 * @param password
	 * @param newPassword
	 * @param listener
	 */
	public void changePassword(Context context, String username, String password,
			String newPassword, TfzCallBackListener.OnCallbackListener listener) {
		if (listener != null) {
			TfzCallBackListener.mChangePasswordListener = listener;
		}
		TfzLoginControl.getInstance().startChangePasswordThread(context,
				username, password, newPassword);
	}

	/**
	 * 切换账号监听
	 * 
	 * @param listener
	 */
	public void switchAccount(Context context, TfzCallBackListener.OnLoginProcessListener listener) {
		if (listener != null) {
			TfzCallBackListener.mOnLoginProcessListener = listener;
		}
		// Reuses the normal login dialog, so the result arrives through mOnLoginProcessListener.
		login(context, false, "");
	}

	public void register(Context context) {
		TfzChangeCenterView.toShowView(context, -1, 100);
	}

	/**
	 * 打开个人中心界面
	 */
	public void enterPersonalCenter(Context context) {

		// Stores radio-button index 1 before opening view 600, so the personal center opens on
		// that tab.
		ImageUtils.setSharePreferences(context,
				"TFZ_personcenter_radiobutton_number", 1);
		TfzChangeCenterView.toShowView(context, -1, 600);
	}

	/**
	 * 打开找回密码界面
	 */
	public void enterForgetPwdCenter(Context context) {
		TfzChangeCenterView.toShowView(context, -1, 604);
	}

	/**
	 * 打开应用推广界面
	 */
	public int enterAppPromotion(Context context) {
		return -1;
	}

	/**
	 * 自动登陆
	 * 
	 * @param context
	 */
	public void autoLogin(final Context context, final String account,
			final String password, final boolean isInput) {
		// doInBackground returns TfzLoginControl's status code. onPostExecute closes the dialog
		// and posts that code to the login listener, which sends -83 and -82 to
		// finishLogoutProcess and other codes to finishLoginProcess.
		AsyncTask<Void, Integer, Integer> asyncTask = new AsyncTask<Void, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				return TfzLoginControl.getInstance().startAutoLogin(context,
						account, password, isInput);
			}

			@Override
			protected void onPostExecute(Integer result) {
				CommonFunctionUtils.cancelDialog(mDialog);
				if (TfzCallBackListener.mOnLoginProcessListener != null) {
					TfzCallBackListener.mOnLoginProcessListener
							.sendEmptyMessage(result);// 该函数调用结束后，消息不一定会
														// 立刻执行
				} else {
					com.fenneren.mobile.log.Log
							.d(TAG,
									"TanWanCallBackListener.mOnLoginProcessListener = null");
				}
				super.onPostExecute(result);
			}
		};
		// When a dialog was provided, dismissing it cancels the running task and goes back one
		// screen; the task starts whether or not a dialog exists.
		if (mDialog != null) {
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					com.fenneren.mobile.log.Log
							.d(TAG, "autoLogin: autoLogin dialog onDismiss listener");
					if (asyncTask != null) {
						asyncTask.cancel(true);
					}
					TfzChangeCenterView.back(context);
				}
			});

			mDialog.show();
		}
		asyncTask.execute();
	}

	/**
	 * 获取SessionId和UserId
	 */
	public String getSessionId(Context context) {
		// Returns null unless the user is logged in and a session object exists.
		return isLogin(context) && TfzBaseInfo.gSessionObj != null ? TfzBaseInfo.gSessionObj
				.getSessionid() : null;
	}

	public String getUserID() {
		return TfzBaseInfo.gSessionObj != null ? TfzBaseInfo.gSessionObj
				.getUid() : null;
	}

	public void setRegisterListener(TfzCallBackListener.OnCallbackListener listener) {
		if (listener != null) {
			TfzCallBackListener.mRegisterListener = listener;
		}
	}

	/**
	 * 注册成功自动登陆
	 * 
	 * @param context
	 * @param account
	 * @param password
	 */
	public void registerSuccess(Context context, String account,
			String password, boolean isInput) {
		// Runs the same background login that autoLogin does, on the register screen's context.
		autoLogin(context, account, password, isInput);
	}

}
