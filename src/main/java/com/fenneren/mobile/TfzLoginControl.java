/*
 * Runs account login, logout, registration, password change and reset, phone binding and
 * device-info upload through the LoginService and SystemService clients, and keeps the last used
 * credentials in shared preferences. The login, logout, registration, random-account and upload
 * paths first call init, which fetches a private key and builds a device id only while either is
 * still unset. A login whose ret is 1 stores its LoginReturn in TfzBaseInfo.gSessionObj, and the
 * binding, reset and change-password calls read that object's session id. Login and logout run on
 * worker threads that report codes through a Handler or TfzCallBackListener listeners; the other
 * calls block and return a mapped code.
 */
package com.fenneren.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenneren.mobile.base.CommonFunctionUtils;
import com.fenneren.mobile.base.PhoneBaseInfoHelper;
import com.fenneren.mobile.dialog.TfzLoginDialog;
import com.fenneren.mobile.floatView.TfzFloatView;
import com.fenneren.mobile.log.Log;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.mobile.utils.ImageUtils;
import com.fenneren.sdk.net.context.ApplicationContext;
import com.fenneren.sdk.net.model.CommenHttpResult;
import com.fenneren.sdk.net.model.EncryptType;
import com.fenneren.sdk.net.model.FastRegResult;
import com.fenneren.sdk.net.model.LoginInfo;
import com.fenneren.sdk.net.model.LoginReturn;
import com.fenneren.sdk.net.model.RegisterModel;
import com.fenneren.sdk.net.service.LoginService;
import com.fenneren.sdk.net.service.SystemService;
import com.fenneren.sdk.net.utilss.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The two service clients are static fields filled by the private constructor, so getInstance must
 * have been called once before any method that uses them runs.
 */
public class TfzLoginControl {
	private final static String TAG = "TwLoginControl";
	/** Handler consts */
	private static Handler mHandler;
	private static TfzLoginControl mLoginControl = null;
	/**
	 * Shared by both createLoginDialog overloads; each call replaces the held dialog, and
	 * clearAllDialog dismisses and nulls it.
	 */
	private static TfzLoginDialog mLoginDialog = null;

	/** Service Module Definition */
	private static SystemService mSystemService = null;
	/**
	 * Both clients are built once, when the singleton is first created, and are then reused by
	 * every instance and worker thread.
	 */
	private static LoginService mLoginService = null;
	
	public static TfzLoginDialog getmLoginDialog(Context ctx) {
		// With no dialog held, one is built with empty account and password and isInput set to
		// true, so context must be an Activity here.
		if (mLoginDialog == null) {
			createLoginDialog(ctx, "", "", true);
		}
		return mLoginDialog;
	}

	/** Singleton */
	public static TfzLoginControl getInstance() {
		// Lazy creation: the first call builds the instance and its service clients, and later
		// calls return the same object.
		if (mLoginControl == null) {
			mLoginControl = new TfzLoginControl();
		}

		return mLoginControl;
	}

	private TfzLoginControl() {
		mSystemService = new SystemService();
		mLoginService = new LoginService();
	}

	public static Handler getmHandler() {
		return mHandler;
	}

	/**
	 * When a handler is set, LoginThread posts its raw what code to it and skips the
	 * TfzCallBackListener login listener.
	 */
	public static void setmHandler(Handler mHandler) {
		TfzLoginControl.mHandler = mHandler;
	}

	/** Login Process */
	public void startLoginThread(Context context, String mAccount, String mPassword, boolean isInput) {
		// Runs the login on a new thread; the outcome arrives later through mHandler or the login
		// listener, not as a return value.
		LoginThread thread = new LoginThread(context, mAccount, mPassword, isInput);
		thread.start();
	}
	
	/**
	 * Prefers the account and password stored under TFZ_account and TFZ_password. If either is
	 * empty, it takes the last entry of list. With neither available, an empty LoginInfo is
	 * returned, so getU and getP may be null.
	 */
	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
		LoginInfo info = new LoginInfo();
		String userName = ImageUtils.getStringKeyForValue(context, "TFZ_account");
		String password = ImageUtils.getStringKeyForValue(context, "TFZ_password");
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			info.setU(userName);
			info.setP(password);
		} else {
			if (list != null && list.size() > 0) {
				info = list.get(list.size() - 1);

				Log.d(TAG, "u:" + info.getU() + ", ");
			}

		}
		
		return info;
	}
	
	public static TfzLoginDialog createLoginDialog(Context context, String mAccount,
			String mPassword, boolean isInput) {

		// The cast below requires an Activity context; any other Context type throws
		// ClassCastException.
		mLoginDialog = new TfzLoginDialog(context);
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// In landscape the dialog width is set to the screen height, so it fits the shorter side:
		// on a 1920 by 1080 display the dialog is 1080 wide. In portrait it fills the width.
		if (width > height) {
			mLoginDialog
					.setViewSize(new RelativeLayout.LayoutParams(height,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
		} else {
			mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		mLoginDialog.setAccountText(mAccount);
		mLoginDialog.setPasswordText(mPassword);
		mLoginDialog.setIsInput(isInput);

		return mLoginDialog;
	}
	
	public static TfzLoginDialog createLoginDialog(Context context, List<LoginInfo> list, boolean isInput) {

		// Same sizing as the other overload, but the account and password are filled from
		// getLastLoginInfo, and the list is also handed to the dialog class.
		mLoginDialog = new TfzLoginDialog(context);
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// 找原来保存那一行
		LoginInfo ret  = getLastLoginInfo(context, list);

		if (width > height) {
			mLoginDialog
					.setViewSize(new RelativeLayout.LayoutParams(height,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
		} else {
			mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		
		mLoginDialog.setAccountText(ret.getU());
		mLoginDialog.setPasswordText(ret.getP());
		mLoginDialog.setIsInput(isInput);
		TfzLoginDialog.setList(list);
		
		return mLoginDialog;
	}

	public static void addLoginInfoToSharePreferences(Context context,
			String account, String password) {
		// 只保存密码的MD5（32位时已是MD5），登录时按MD5发送
		password = password.length() == 32 ? password : MD5.getMD5String(password);
		// Writes only when the account differs from the one TfzPlatform reports or the hashed
		// password differs from the stored one, so logging in again with unchanged credentials
		// leaves preferences untouched.
		if(!account.equals(TfzPlatform.getInstance().tfzGetAccount(context)) || !password.equals(ImageUtils.getStringKeyForValue(context, "TFZ_password"))) {
			ImageUtils.setSharePreferences(context, "TFZ_account",
					account);
			ImageUtils.setSharePreferences(context, "TFZ_password",
					password);
			LoginInfo info = new LoginInfo();
			info.setU(account);
			info.setP(password);
			checkRepeatList(context, info);
		}
	}
	
	/**
	 * Updates the saved TFZ_info list in place: an entry with the same account is replaced at its
	 * own index, otherwise the new entry is appended. When no list is stored yet, nothing is
	 * written.
	 */
	private static void checkRepeatList(Context context, LoginInfo info) {
		// 获取列表
		String listStr = ImageUtils.getStringKeyForValue(context, "TFZ_info");
		List<LoginInfo> newList = new ArrayList<LoginInfo>();
		// 列表存在 找原来保存那一行
		if (listStr != null) {
			List<LoginInfo> firstInfoList = ImageUtils.getLoginInfo(
					context, listStr);

			// 遍历列表
			for (int i = 0; i < firstInfoList.size(); i++) {
				LoginInfo logininfo = firstInfoList.get(i);
				// Account match uses equals on the stored entry, so an entry with a null account
				// throws here.
				if (logininfo.getU().equals(info.getU())) {
					// Remove then add at the same index keeps the entry's position in the list, so
					// the order shown to the user does not change.
					firstInfoList.remove(i);
					firstInfoList.add(i, info);
					String jsonStr = ImageUtils.saveLoginInfo(context,
							"TFZ_info", firstInfoList);
					ImageUtils.setSharePreferences(context, "TFZ_info",
							jsonStr);
					return;
				}
			}

			newList.add(info);
			firstInfoList.addAll(newList);
			String jsonStr = ImageUtils.saveLoginInfo(context,
					"TFZ_info", firstInfoList);
			ImageUtils.setSharePreferences(context, "TFZ_info",
					jsonStr);

		}
	}

	private void startFloatViewService(final Activity context, String account,
			String password) {
		// Saves credentials on the calling worker thread, then hands the float view start to the
		// UI thread, since views must be touched there.
		addLoginInfoToSharePreferences(context, account, password);
		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TfzFloatView.getInstance().startFloatView(context);
			}
		});
	}

	/**
	 * Like addLoginInfoToSharePreferences, but creates a new list when none is stored and always
	 * appends without checking for an entry with the same account, so one account can appear more
	 * than once.
	 */
	public static void addInfoToSharePreferences(Context context,
			String account, String password) {
		password = password.length() == 32 ? password : MD5.getMD5String(password);
		if(!account.equals(TfzPlatform.getInstance().tfzGetAccount(context)) || !password.equals(ImageUtils.getStringKeyForValue(context, "TFZ_password"))) {
			ImageUtils.setSharePreferences(context, "TFZ_account",
					account);
			ImageUtils.setSharePreferences(context, "TFZ_password",
					password);
			String listStr = ImageUtils.getStringKeyForValue(context, "TFZ_info");
			List<LoginInfo> firstInfoList;
			
			if (listStr != null) {
				firstInfoList = ImageUtils.getLoginInfo(
						context, listStr);
			} else {
				firstInfoList = new ArrayList<LoginInfo>();
			}
			
			List<LoginInfo> newList = new ArrayList<LoginInfo>();
			LoginInfo info = new LoginInfo();
			info.setU(account);
			info.setP(password);
			newList.add(info);
			firstInfoList.addAll(newList);
			String jsonStr = ImageUtils.saveLoginInfo(context,
					"TFZ_info", firstInfoList);
			ImageUtils.setSharePreferences(context, "TFZ_info",
					jsonStr);
		}	
	}

	/**
	 * Blocking form of LoginThread.run. It returns 0 when ret is 1, -4 when the error is -5, and
	 * -100 for every other case, including a null reply after an exception. The -97 branch here
	 * tests getRet, while LoginThread tests getError.
	 */
	public int startAutoLogin(Context context, String account,
					String password, boolean isInput) {
			LoginReturn loginReturn = null;
			int what = -100;
			
			try {
				init(context);
				// isInput true sends the password with EncryptType.no, false with EncryptType.md5.
				loginReturn = mLoginService.login(account, password,
						isInput ? EncryptType.no : EncryptType.md5,
						TfzBaseInfo.gAppId);
			} catch (Exception e) {
				Log.d(TAG, "LoginThread exception:" + e.toString());
				e.printStackTrace();
			}

			Log.d("activity", "status:" + loginReturn);
			if (loginReturn == null) {
				what = -100;
			} else if (loginReturn.getRet() == 1) {
				TfzBaseInfo.gSessionObj = loginReturn;
				what = -96;

				// Reached only with ret 1, after gSessionObj is set, so later calls can read the
				// session id.
				startFloatViewService((Activity) context, account, password);
			} else if (loginReturn.getError() == -5){
				what = -98;
			} else if (loginReturn.getRet() == -2) {
				what = -97;
			} else {
				what = -99;
			}
			
			
			int result;
			if(what == -96){			
				result = 0;
			} else if(what == -98){
				result = -4;
			} else {
				result = -100;
			}

			return result;
			
		}
	
	 /**
	  * Needs a session from an earlier login; if gSessionObj is null, the exception is caught and
	  * -1 is returned. The account comes from preferences, not from a parameter.
	  */
	 public int startGetBindingCode(Context context, String phone) {
	 	int status = -1;
	 	
	 	try {
	 		status = mLoginService.bindPhoneCode(ImageUtils.getStringKeyForValue(context, "TFZ_account"), TfzBaseInfo.gAppId, phone, TfzBaseInfo.gSessionObj.getSessionid());
	 	} catch (Exception e) {
	 		Log.d(TAG, "bindPhoneCode exception:" + e.toString());
	 		e.printStackTrace();
	 	}
	 	
	 	Log.d("activity", "bindPhoneCodestatus:" + status);
	 	
	 	return status;

	 }
	 
	 // 得到验证码状态 
	 public int startFindPasswordCode(Context context, String uname, String phone) {
	 	// First step of password reset. When ret is 1, the returned session id is stored in
	 	// gSessionObj, creating it if needed, so startPasswordCodeCheck and startFindPassword can
	 	// then send it. Otherwise the server error code is returned, and -1 on exception.
	 	int status = -1;
	 	
	 	try {
	 		CommenHttpResult result = mLoginService.findPasswordCode(uname, phone, TfzBaseInfo.gAppId);
	 		if(result.getRet() == 1) {
	 			 if(TfzBaseInfo.gSessionObj == null) {
	 			 	 LoginReturn sessionObj= new LoginReturn();
	 			 		sessionObj.setSessionid(result.getSessionid());
	 			 	 TfzBaseInfo.gSessionObj = sessionObj;
	 			 } else {
	 			 	 TfzBaseInfo.gSessionObj.setSessionid(result.getSessionid());
	 			 }
	 			 
	 			 status = 1;
	 		} else {
	 			status = result.getError();
	 		}
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 		Log.d(TAG, "bindPhoneCode exception:" + e.toString());
	 		e.printStackTrace();
	 	}
	 	
	 	Log.d("activity", "bindPhoneCodestatus:" + status);
	 	
	 	return status;
	 }
	 
	 // 对验证码进行校验
	 public int startPasswordCodeCheck(Context context, String uname, String code) {
		// Second reset step; it relies on the session id set by startFindPasswordCode and returns
		// -1 if the call throws.
		int status = -1;
	 	
	 	try {
	 		status = mLoginService.findPasswordCodeCheck(uname, code, TfzBaseInfo.gAppId, TfzBaseInfo.gSessionObj.getSessionid());
	 	} catch (Exception e) {
	 		Log.d(TAG, "bindPhoneCode exception:" + e.toString());
	 		e.printStackTrace();
	 	}
	 	
	 	Log.d("activity", "bindPhoneCodestatus:" + status);
	 	
	 	return status;
	 }
	 
	 // 重置密码
	 public int startFindPassword(Context context, String uname, String newpwd) {
		 // Final reset step, using the same session id as the code check.
		 int status = -1;
		 
		 try {
		 	status = mLoginService.findPassword(uname, newpwd, TfzBaseInfo.gAppId, TfzBaseInfo.gSessionObj.getSessionid());
		 } catch(Exception e) {
		 	Log.d(TAG, "bindPhoneCode exception:" + e.toString());
		 	e.printStackTrace();
		 }
		 
		 Log.d("activity", "bindPhoneCodestatus:" + status);
		 
		 return status;
	 }
	 
	 /**
	  * Completes binding with the code requested by startGetBindingCode, under the current session
	  * id.
	  */
	 public int startGetBinding(Context context, String code) {
	 	int status = -1;
	 	
	 	try {
	 		status = mLoginService.bindPhone(TfzBaseInfo.gAppId, code, TfzBaseInfo.gSessionObj.getSessionid());
	 	} catch (Exception e) {
	 		Log.d(TAG, "bindPhoneCode exception:" + e.toString());
	 		e.printStackTrace();
	 	}
	 	
	 	Log.d("activity", "bindPhoneCodestatus:" + status);
	 	
	 	return status;
	 }

	/** Logout Process */
	public void startLogoutThread(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// -2 remains only if init or logout throws. Any status other than 1 becomes -83,
				// and 1 becomes -82.
				int logoutReturnStatus = -2;

				try {
					init(context);

					logoutReturnStatus = mLoginService
							.logout(TfzBaseInfo.gAppId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "startLogoutThread exception:" + e.toString());
				}

				Log.d("915", "logout status : " + logoutReturnStatus);

				int what;

				if (logoutReturnStatus == 1) {

					what = -82;

				} else {

					what = -83;

				}

				if (TfzCallBackListener.mLogoutListener != null) {
					TfzCallBackListener.mLogoutListener.callback(what);
				}
			}
		}).start();
	}

	public void startChangePasswordThread(final Context context,
			final String username, final String password,
			final String newPassword) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// -99 marks an exception. The username parameter is not read; the account comes
				// from TFZ_account.
				int modifyStatus = -99;

				try {
					init(context);

					modifyStatus = mLoginService.changePassword(
							ImageUtils.getStringKeyForValue(context, "TFZ_account"), password, newPassword,
							TfzBaseInfo.gAppId, TfzBaseInfo.gSessionObj.getSessionid());
				} catch (Exception e) {
					e.printStackTrace();
				}

				int what;

				// Only a status of 1 gives -84; -1, -99 and any other value all give -85.
				if (modifyStatus == -1) {

					what = -85;

				} else if (modifyStatus == -99) {

					what = -85;

				} else if (modifyStatus == 1) {

					what = -84;

				} else {
					what = -85;
				}

				if (TfzCallBackListener.mChangePasswordListener != null) {
					TfzCallBackListener.mChangePasswordListener
							.callback(what);
				}
			}
		}).start();
	}

	/**
	 * Blocking form without init, so it relies on an earlier call having set up
	 * ApplicationContext. A thrown exception leaves -1, which maps to -85.
	 */
	public int startChangePassword(final Context context,
			final String username, final String password,
			final String newPassword) {

		int modifyStatus = -1;

		try {

			modifyStatus = mLoginService.changePassword(
					ImageUtils.getStringKeyForValue(context, "TFZ_account"), password, newPassword,
					TfzBaseInfo.gAppId, TfzBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}

		int what;

		if (modifyStatus == -1) {

			what = -85;

		} else if (modifyStatus == -99) {

			what = -85;

		} else if (modifyStatus == 1) {

			what = -84;

		} else {
			what = -85;
		}

		return what;

	}

	/**
	 * Returns -92 when ret is 1, -95 for error -6, -94 for -8, -99 when an exception left the
	 * default, and -93 for -3 or any other error.
	 */
	public int startRegister(final Context context, String account,
			String password) {

		int registerStatus = -99;
		try {
			init(context);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", TfzBaseInfo.gAppId);
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("corps_id", CommonFunctionUtils.getCorpsId(context));
			// A null model from register throws NullPointerException here, which the catch turns
			// into the -99 result.
			RegisterModel model = mLoginService.register(account, password, map);

			if (model.getRet() == 1) {
				registerStatus = 1;
			} else {
				registerStatus = model.getError();
			}

		} catch (Exception e) {
			Log.d(TAG, "exception:" + e.toString());
		}
		Log.d(TAG, "registerStatus:" + registerStatus);

		int what;

		if (registerStatus == 1) {
			what = -92;
			// On success only the account is saved; the password is not stored here.
			ImageUtils.setSharePreferences(context, "TFZ_account",
					account);
		} else if (registerStatus == -6) {
			what = -95;
		} else if (registerStatus == -8) {
			what = -94;
		} else if (registerStatus == -3) {
			what = -93;
		} else if (registerStatus == -99) {
			what = -99;
		} else {
			what = -93;
		}

		return what;
		
	}

	/**
	 * Blocks on the network and returns null when init or the request throws.
	 */
	public FastRegResult getRandomAccount(final Context context) {

		FastRegResult account = null;
		try {
			init(context);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", TfzBaseInfo.gAppId);
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));

			account = mSystemService.getRandomAccount(map);

		} catch (Exception e) {
			account = null;
			e.printStackTrace();
		}

		return account;

	}

	/**
	 * Collects device details on a worker thread and sends them with the current session id, or
	 * null before any login.
	 */
	public void uploadInfo(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String imei = PhoneBaseInfoHelper.getIMEI(context);
				String networkType = PhoneBaseInfoHelper.getNetWorkType(context);
				String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq();
				String cpuCores = String.valueOf(PhoneBaseInfoHelper.getNumCores());
				String totalMemory = PhoneBaseInfoHelper.getTotalMemory(context);
				// The IP address string is converted to an int by ip2int and sent as its decimal
				// text.
				String ipAdress = String.valueOf(CommonFunctionUtils.ip2int(CommonFunctionUtils.getStringIPAdress(context)));
				String androidVersion = PhoneBaseInfoHelper.getSysVersion(context)[1];
				String agentId = CommonFunctionUtils.getAgentId(context);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("imei", imei);
				map.put("networkType", networkType);
				map.put("cpuHz", cpuHz);
				map.put("cpuCores", cpuCores);
				map.put("totalMemory", totalMemory);
				map.put("ipAdress", ipAdress);
				map.put("androidVersion", androidVersion);
				map.put("agent_id", agentId);
				
				int uploadStatus = 0;
				try {
					init(context);
					uploadStatus = mSystemService.uploadBaseInfo(map, TfzBaseInfo.gSessionObj == null ? null : TfzBaseInfo.gSessionObj.getSessionid());
				} catch (Exception e) {
					Log.d(TAG, "uploadInfo exception:" + e.toString());
				}
				
				Log.d(TAG, "uploadStatus: " + uploadStatus);
				// The TFZ_is_upload flag becomes false only when the upload returns 1; an
				// exception keeps uploadStatus at 0 and sets it true.
				if(uploadStatus == 1) {
					ImageUtils.setSharePreferences(context, "TFZ_is_upload", false);
				} else {
					ImageUtils.setSharePreferences(context, "TFZ_is_upload", true);
				}
			}
			
		}).start();
	}

	/** Init ApplicationContext */
	private void init(Context context) throws Exception {
		// Runs only while UDID or privateKey is unset, so the private-key request is made once per
		// process once both are filled. Any exception reaches the caller, which catches it.
		if (ApplicationContext.shareContext().UDID == null
				|| ApplicationContext.shareContext().privateKey == null) {

			TelephonyManager teleManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String privateKey = mSystemService.getPrivateKey(TfzBaseInfo.gAppId);

			// The key is built before UDID is set; if getPrivateKey or constructPrivateKey throws,
			// UDID stays null and the next call tries again.
			ApplicationContext.shareContext().constructPrivateKey(privateKey);
			// The device id is ANDROID_ID, a hyphen, then the telephony device id.
			ApplicationContext.shareContext().UDID = new StringBuilder()
					.append(android.provider.Settings.System.getString(
							context.getContentResolver(), Settings.Secure.ANDROID_ID))
					.append("-").append(teleManager.getDeviceId()).toString();
		}
	}
	
	/** Login Process */
	public class LoginThread extends Thread{
		/**
		 * Fields are set once in the constructor and only read in run.
		 */
		private String mAccount;
		private String mPassword;
		private boolean isInput;
		private Context mContext;
		
		public LoginThread(Context context, String account, String password, boolean isInput){
			mAccount  = account;
			mPassword = password;
			this.isInput    = isInput;
			mContext  = context;
		}
		
		/**
		 * Unlike startAutoLogin, a null reply maps to what -99 and result -3, and the -97 branch
		 * tests getError. The handler gets the what code, while the listener gets result: 0 for
		 * -96, -3 for -99, -4 for -98 and -100 for -97.
		 */
		@Override
		public void run() {			
			LoginReturn loginReturn = null;
			int what = -100;
			
			try {
				init(mContext);
				loginReturn = mLoginService.login(mAccount, mPassword,
						isInput ? EncryptType.no : EncryptType.md5,
						TfzBaseInfo.gAppId);
			} catch (Exception e) {
				Log.d(TAG, "LoginThread exception:" + e.toString());
				e.printStackTrace();
			}

			Log.d("activity", "status:" + loginReturn);
			if (loginReturn == null) {
				what = -99;
			} else if (loginReturn.getRet() == 1) {
				TfzBaseInfo.gSessionObj = loginReturn;
				what = -96;

				// mContext must be an Activity, since the float view is started through
				// runOnUiThread.
				startFloatViewService((Activity) mContext, mAccount, mPassword);
			} else if (loginReturn.getError() == -5){
				what = -98;
			} else if (loginReturn.getError() == -2) {
				what = -97;
			} else {
				what = -99;
			}
			
			
			int result;
			if(what == -96){			
				result = 0;
			} else if(what == -99){
				result = -3;
			} else if(what == -98){
				result = -4;
			} else {
				result = -100;
			}
			
			if (mHandler != null) {
				mHandler.sendEmptyMessage(what);
			} else {
				if (TfzCallBackListener.mOnLoginProcessListener != null) {
					TfzCallBackListener.mOnLoginProcessListener
							.sendEmptyMessage(result);
				}
			}
		}
	}
	
	/**
	 * After this, getmLoginDialog builds a fresh dialog on its next call.
	 */
	public static void clearAllDialog() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}
}
