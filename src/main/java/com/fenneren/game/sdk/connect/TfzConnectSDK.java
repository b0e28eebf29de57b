/*
 * Connects a game activity to the TfzSDK login and payment layer, choosing per session between its
 * own platform and a third-party plugin. initSDK reads manifest metadata and registers a listener
 * that turns TfzSDK result codes into TfzSDKCallBack calls. It then asks a server in the
 * background for a platform flag, where "1" means the own platform and anything else the
 * third-party plugin. That flag later routes login, logout, exit and extra-data reporting to
 * either ThreeFiveZeroUser or TfzPlatform. Payment runs as a chain: sdkPay fetches an order id,
 * then doPay asks for a charge flag and calls either TfzControlCenter or ThreeFiveZeroPay. initSDK
 * must run first, because it sets the callback, ids and flag that every later call reads.
 */
package com.fenneren.game.sdk.connect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.fenneren.game.sdk.TfzInitResult;
import com.fenneren.game.sdk.TfzPayParams;
import com.fenneren.game.sdk.TfzPayResult;
import com.fenneren.game.sdk.TfzSDK;
import com.fenneren.game.sdk.TfzSDKListener;
import com.fenneren.game.sdk.TfzUserExtraData;
import com.fenneren.game.sdk.order.TfzOrder;
import com.fenneren.game.sdk.plugin.ThreeFiveZeroPay;
import com.fenneren.game.sdk.plugin.ThreeFiveZeroUser;
import com.fenneren.game.sdk.utils.TfzHttpUtils;
import com.fenneren.game.sdk.verify.TfzToken;
import com.fenneren.mobile.TfzCallBackListener;
import com.fenneren.mobile.TfzControlCenter;
import com.fenneren.mobile.TfzPlatform;
import com.fenneren.mobile.base.CommonFunctionUtils;
import com.fenneren.mobile.base.TfzAppInfo;
import com.fenneren.mobile.floatView.TfzFloatView;
import com.fenneren.mobile.gamenotice.TfzShowGameNotice;
import com.fenneren.mobile.log.Log;
import com.fenneren.mobile.service.TfzAppInfoService;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.sdk.net.service.PayService;
import com.fenneren.sdk.net.service.SystemService;
import com.fenneren.statistics.TfzManage;
import com.fenneren.statistics.util.ToastUtils;
import com.fenneren.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance holds per-session state, so every caller must obtain it through
 * getInstance.
 */
public class TfzConnectSDK {
	
	/**
	 * setGameInfo fills these three from the activity and its metadata; they are sent with the
	 * login flag request and the own-platform login JSON.
	 */
	private String mAgentId;
	private String mSiteId;
	private String mDeviceId;
	/**
	 * Highest price doPay accepts; checked only after the charge flag request returns.
	 */
	private final int mMaxPrice = 10000;
	private AsyncTask<String, Integer, String> loginAsyncTask;
	private AsyncTask<String, Integer, String> payAsyncTask;
	private AsyncTask<String, Void, String> getOrderTask;
	private ProgressDialog loadingDialog;
	private TfzPayParams mPayParams;
	
	private static TfzConnectSDK mInstance;
	/**
	 * Flag strings as the servers return them: "-1" marks a failed lookup, "1" the own platform
	 * and "0" the third-party plugin.
	 */
	private final String FAILPLATFORM = "-1";
	private final String THIRDPLATFORM = "0";
	private final String TWPLATFORM = "1";
	/**
	 * Stays "0" (third-party) until getLoginType receives "1", so logout and exit use the plugin
	 * path before the lookup completes.
	 */
	private String mLoginPlatformFlag = THIRDPLATFORM;
	/**
	 * Static and set by initSDK; every listener branch calls it, so initSDK must run before any
	 * SDK result can arrive.
	 */
	private static TfzSDKCallBack mSDKCallBack;
	private String orderid = "";
	private String ext = "";
	
	private boolean isGetOrder = false;
	/**
	 * True only after the server returned a flag other than "-1"; while false, sdkLogin restarts
	 * the lookup instead of logging in.
	 */
	private boolean isGetLoginType = false;
	/**
	 * Set when sdkLogin is called before the flag is known; getLoginType then calls sdkLogin once
	 * on success and clears it.
	 */
	private boolean isLoginAfter = false; 
	
	public TfzPayParams getPayParams(){
		return mPayParams;
	}
	
	public static TfzConnectSDK getInstance(){
    	if(mInstance == null){
    		mInstance = new TfzConnectSDK();
    	}
    	return mInstance;
    }
	
	/**
	 * The ordering matters: the listener and the game info are set up before getLoginType, because
	 * the lookup's result calls TfzSDK.init and onResult(1).
	 */
	public void initSDK(Activity activity, Bundle savedInstanceState,  final TfzSDKCallBack listener){
		
		// Both checks only log and toast; initialization continues either way.
		if(TfzSDK.getInstance().application == null){
			Log.e("915", "don't have onAppCreate");
			Toast.makeText(activity, "请在application类接入onAppCreate方法并在manifest.xml中注册application", Toast.LENGTH_SHORT).show();
		}
		
		if(TfzSDK.getInstance().developInfo == null){
			Log.e("915", "don't have onAppAttachBaseContext");
			Toast.makeText(activity, "请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application", Toast.LENGTH_SHORT).show();
		}
		
		Log.e("915", "application is already");
		TfzPlatform.getInstance().tfzPrintVersion();
		mSDKCallBack = listener;
		setCallBackListener(activity);
		setGameInfo(activity);
		new TfzAppInfoService(activity).getAppInfoThread();
		getLoginType(activity);
		TfzPlatform.getInstance().tfzOnCreate(savedInstanceState);
	} 
	
	/**
	 * Builds TfzAppInfo from manifest metadata and hands it to TfzControlCenter. A channel id read
	 * as 0 is replaced with 67, so a value of 0 is sent as "67".
	 */
	private void setGameInfo(Activity activity) {
		TfzAppInfo appInfo = new TfzAppInfo();
		appInfo.setCtx(activity);
		appInfo.setAppId(TfzHttpUtils.getIntFromMetaData(activity, "TFZ_GAME_ID")+"");
		appInfo.setAppKey(TfzHttpUtils.getStringFromMetaData(activity, "TFZ_APP_KEY"));
		appInfo.setChannelId((TfzHttpUtils.getIntFromMetaData(activity, "TFZ_CHANNELID") == 0 ? 67 : TfzHttpUtils.getIntFromMetaData(activity, "TFZ_CHANNELID"))+"");
        TfzControlCenter.getInstance().init(appInfo);
        TfzManage.getInstance().activateGame(activity);
		mAgentId = CommonFunctionUtils.getAgentId(activity);
		mSiteId = CommonFunctionUtils.getSiteId(activity);
		mDeviceId = Util.getDeviceParams(activity);
	}
	/**
	 * Requests the platform flag off the UI thread; onPostExecute runs on the UI thread and
	 * updates the flag fields.
	 */
	private void getLoginType(final Activity activity){
		loginAsyncTask = new AsyncTask<String, Integer, String>() {
			String result;
			@Override
			protected String doInBackground(String... params) {				
				PayService payService = new PayService();
				result = payService.getLoginPlatformFlag(TfzHttpUtils.getIntFromMetaData(activity, "TFZ_GAME_ID")+"", TfzBaseInfo.gChannelId, mAgentId, mSiteId);
				// After cancel(true), AsyncTask calls onCancelled rather than onPostExecute, so a
				// task replaced by sdkLogin never updates the flag.
				if (isCancelled()) {
					return null;
				} else {
					return result;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				android.util.Log.i("tfz", "login result : "+result);
				// A null result only shows a network toast and leaves the flags as they were. "-1"
				// leaves isGetLoginType false, so the next sdkLogin retries the lookup.
				if(result != null){
					if(!result.equals(FAILPLATFORM)) {
						isGetLoginType = true;
						Log.i("915","isGetLoginType : "+isGetLoginType);
						// TfzSDK.init runs only after a usable flag. Only the "1" branch emits
						// onResult(1), which the listener turns into onInitResult(0).
						TfzSDK.getInstance().init(activity);
						if(result.equals(TWPLATFORM)){
							mLoginPlatformFlag = TWPLATFORM;
							TfzSDK.getInstance().onResult(1,"init success");
						}else {
							mLoginPlatformFlag = THIRDPLATFORM;
						}
						// Completes a login that was requested while the flag was still unknown.
						if(isLoginAfter) {
							sdkLogin(activity);
							isLoginAfter = false;
						}
					}else{
						isGetLoginType = false;
					}
				}else{
					ToastUtils.toastShow(activity, "网络异常");
				}
				super.onPostExecute(result);
			}
		};
		loginAsyncTask.execute("");
	}
	
	public interface TfzSDKCallBack {
		void onInitResult(int code);
		void onLoginResult(TfzToken token);
		void onLogoutResult(int code);
		void onPayResult(int code);
		void onExit();
	}
	
	/**
	 * Maps TfzSDK codes for the game. -82 becomes onLogoutResult, and 1 becomes onInitResult(0).
	 * 10, 11 and 33 go to onPayResult unchanged, while 2, 5 and unknown codes are only logged.
	 */
	private void setCallBackListener(final Activity activity) {					
		TfzSDK.getInstance().setSDKListener(new TfzSDKListener() {
					
			@Override
			public void onResult(int code, String msg) {
				switch(code) {
				case -82 :
					//登出成功
					mSDKCallBack.onLogoutResult(code);
					break;
				case 1 :
					mSDKCallBack.onInitResult(0);//初始化成功
					Log.i("915", "onResult:init success");
					break;
					
				case 2 :
					//初始化失败
					Log.i("915", "onResult:init fail");
					break;
				case 5 :
					//登陆失败
					Log.i("915", "onResult:login fail");
					break;
					
				case 10 :
					//付款成功
					Log.i("915", "onResult:pay success");
					mSDKCallBack.onPayResult(10);
					break;
				case 11 :
					//付款失败
					Log.i("915", "onResult:pay fail");
					mSDKCallBack.onPayResult(11);
					break;
				case 33 :
					//取消付款
					Log.i("915", "onResult:pay cancel");
					mSDKCallBack.onPayResult(33);
					break;
					
				default : 
					Log.i("915", "code :"+code);
				}
				
			}
					
			@Override
			public void onAuthResult(TfzToken authResult) {
				if (authResult.isSuc()) {
					// 渠道验证成功
					mSDKCallBack.onLoginResult(authResult);//登陆成功
				} else {
					// 渠道验证失败
					Log.i("915", "get Token fail !");
				}
			}
					
			@Override
			public void onLogout() {
				// 监听注销操作
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i("915", "logout sdk inner");
						mSDKCallBack.onLogoutResult(-82);
					}
				});
			}
					
			@Override
			public void onPayResult(TfzPayResult payResult) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onInitResult(TfzInitResult initResult) {
					
			}

			@Override
			public void onExitResult(boolean isSuccess) {
				mSDKCallBack.onExit();
			}
		});
	}
	
	/**
	 * Takes one of three routes: restart the flag lookup and defer the login, use the third-party
	 * plugin login, or show the own platform's notice and login flow.
	 */
	public void sdkLogin(Activity activity) {
		if(!isGetLoginType) { //如果在getlogin已经是fail了的情况
			Log.i("915","getlogin type fail");
			isLoginAfter = true;
			// Cancels any running lookup before starting a new one, so only the newest request can
			// set the flag and trigger the deferred login.
			loginAsyncTask.cancel(true);
			getLoginType(activity);
		}else if(mLoginPlatformFlag == THIRDPLATFORM){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ThreeFiveZeroUser.getInstance().login();//第三方登陆
				}
			});
		}else{
			//自己的平台，联网请求是此平台
			TfzShowGameNotice.getInstance().show(activity,
					new TfzCallBackListener.OnLoginProcessListener() {

				@Override
				public void finishLoginProcess(int code) {
					switch (code) {
					case 0:
						String result = getTanwanLoginParam(TfzBaseInfo.gSessionObj.getUname(), TfzBaseInfo.gSessionObj.getSessionid(), mDeviceId, mAgentId, mSiteId, "1");
						android.util.Log.i("tfz", "result = "+result);
						TfzSDK.getInstance().onLoginResult(result);
						break;
					}
				}

				@Override
				public void finishLogoutProcess(int code) {
					// 注销游戏时触发
					if(TfzSDK.getInstance().getUToken() != null){
						TfzSDK.getInstance().getUToken().setExtension(null);
						TfzSDK.getInstance().getUToken().setSdkUserID(null);
						TfzSDK.getInstance().getUToken().setSdkUsername(null);
						TfzSDK.getInstance().getUToken().setSuc(false);
						TfzSDK.getInstance().getUToken().setToken(null);
						TfzSDK.getInstance().getUToken().setUserID(0);
						TfzSDK.getInstance().getUToken().setUsername(null);
					}
					TfzSDK.getInstance().onLogout();
				}
			});
		}
	}
	
	/**
	 * Builds the own-platform login payload. A failing put is only printed, and the JSON built so
	 * far is still returned.
	 */
	private String getTanwanLoginParam(String userName, String sessionId,
			   String deviceid, String agentId,
			   String siteId,String tanwanFlag) {
		JSONObject ext = new JSONObject();
		try {
			ext.put("openid", userName);
			ext.put("sessionid", sessionId);
			ext.put("uuid", deviceid);
			ext.put("agent_id", agentId);
			ext.put("site_id", siteId);
			ext.put("platflag", tanwanFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ext.toString();
	}
	
	/**
	 * Only starts the chain: getOrderId fetches the order, and its onPostExecute calls doPay.
	 */
	public void sdkPay(Activity activity, TfzPayParams params) {
		getOrderId(activity, params);
	}	
	
	/**
	 * 第三方充值参数
	 * @param activity
	 * @param params
	 * @return
	 */
	private String getThirdPayParam(Activity activity,TfzPayParams params) {
		// Reads the cached token's ids, so it expects a logged-in user. Price and extension are
		// sent as strings.
		JSONObject ext = new JSONObject();
		try {
			ext.put("openid", TfzSDK.getInstance().getUToken().getSdkUserID());
			ext.put("uuid", Util.getDeviceParams(activity));
			ext.put("userID", TfzSDK.getInstance().getUToken().getUserID());
			ext.put("roleName", params.getRoleName());
			ext.put("serverID", params.getServerId());
			ext.put("money", params.getPrice()+"");
			ext.put("ext", params.getExtension()+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ext.toString();
	}
	/**
	 * Shows a blocking dialog, requests an order in the background and reduces the reply to its
	 * "data" string or the sentinel "-1".
	 */
	private void getOrderId(Activity activity, TfzPayParams params) {
		
		getOrderTask = new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(activity,"正在获取订单号，请稍后...");
			};
			
			@Override
			protected String doInBackground(String... result) {
				Log.i("tfz", " getThirdOrderId...doInBackground : ");
				String json = PayService.getInstance().getThirdOrderId(TfzBaseInfo.gAppId, TfzBaseInfo.gAppKey, TfzBaseInfo.gChannelId,
						getThirdPayParam(activity, params));
				Log.i("tfz", "json : " + json);
				// Only a JSON object with ret "1" counts. A null reply, text not starting with
				// "{", unparsable JSON or any other ret gives "-1". For example, {"ret":"0"} leads
				// to the failure toast.
				if (json != null && json.startsWith("{")) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (obj != null && obj.optString("ret").equals("1")) {
						return obj.optString("data");
					}
				}

				return "-1";
			}

			@Override
			protected void onPostExecute(final String data) {
				Log.i("tfz", "data : "+data);
				// The dialog is hidden before branching, so it closes on both success and failure.
				hideProgressDialog(activity);
				TfzPlatform.GETORDER_STATU = TfzPlatform.GETORDER_END;
				if(!data.equals("-1")){
					try {
						// If data does not parse, the error is only printed and params keeps its
						// earlier order id and extension. doPay still runs.
						JSONObject dataObj = new JSONObject(data);
						orderid = dataObj.optString("orderID");
						ext = dataObj.optString("ext");
						params.setOrderID(orderid);
						params.setExtension(ext);
						Log.i("zantai", "orderid : "+orderid);
						Log.i("zantai", "ext : "+ext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// onPostExecute already runs on the UI thread, so this runnable executes
					// immediately.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							doPay(activity, params);
						}
					});
				}else {
					Toast.makeText(activity, "获取订单号失败！", Toast.LENGTH_SHORT).show();;
				}
			}
		};
		getOrderTask.execute();
	}
	
	/**
	 * Only one dialog exists at a time; while one is showing, a new call is ignored along with its
	 * title.
	 */
	private void showProgressDialog(Activity context, String title){

		if(loadingDialog == null){
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage(title);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog){
				}
			});
			 loadingDialog.show();
		}
	}
	
	/**
	 * Clearing the reference lets the next showProgressDialog create a fresh dialog.
	 */
	private void hideProgressDialog(Activity context){		
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Another way to reach doPay, with an order supplied by the caller. A null order only resets
	 * isGetOrder and starts no payment.
	 */
	public void onGotOrder(final Activity activity, final TfzPayParams params, TfzOrder order) {
		Log.i("915", "Get Order Success");
		if (order != null) {
			Log.d("915", "orderid:" + order.getOrder());
			params.setOrderID(order.getOrder());
			params.setExtension(order.getExtension());
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doPay(activity, params);
				}
			});
		} else {
			isGetOrder = false;
		}
	}
	
	/**
	 * Stores params for getPayParams and asks which platform handles the charge. The reply picks
	 * TfzControlCenter for "1", a network toast for "-1" or no reply, and ThreeFiveZeroPay
	 * otherwise. With no login yet the lookup sends no user name.
	 */
	private void doPay(final Activity activity, TfzPayParams params) {
		mPayParams = params;
		payAsyncTask = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... data) {
				Log.i("915", "ch : " + TfzBaseInfo.gChannelId);
				PayService payService = new PayService();
				return payService.getChargePlatformFlag(TfzBaseInfo.gAppId, TfzBaseInfo.gChannelId, TfzSDK.getInstance().getUToken() == null ? null : TfzSDK.getInstance().getUToken().getUsername(), CommonFunctionUtils.getAgentId(activity), CommonFunctionUtils.getSiteId(activity));
			}

			@Override
			protected void onPostExecute(String result) {
				isGetOrder = false;
				Log.i("915", "sumitpay " + result);
				if(result != null && !result.equals(FAILPLATFORM)) {
					// The price limit is checked after the server round trip. For example, a price
					// of 20000 is over 10000, so the user sees a toast and no payment starts.
					if (params.getPrice() > mMaxPrice) {
						Toast.makeText(
								activity,
								"充值金额过大，请重新选择",
								Toast.LENGTH_SHORT).show();
						return;
					} else{
						if(result.equals(TWPLATFORM))
							TfzControlCenter.getInstance().pay(activity, new TfzCallBackListener.OnPayProcessListener() {
								// Only code 0 is forwarded, as onResult(10), which reaches the
								// game as onPayResult(10). Other codes from the own platform
								// produce no game callback.
								public void finishPayProcess(int code) {
									switch (code) {
									case 0:
										TfzSDK.getInstance().onResult(10,"pay success");
										
										break;
									}
								}
							});
						else {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.i("915", "t pay : ");
									ThreeFiveZeroPay.getInstance().pay(params);
								}
							});
						}
					}
				}else{
					ToastUtils.toastShow(activity, "网络异常");
				}
				super.onPostExecute(result);
			}
		};
		payAsyncTask.execute("");
	}
	
	/**
	 * 上传数据给sdk，数据类型为1-5
	 * @param extraData
	 */
	public void submitExtendData(final Activity activity, TfzUserExtraData extraData){
		// The third-party plugin gets the data as well. The server upload below runs for every
		// platform and data type, and the switch only logs.
		if(mLoginPlatformFlag.equals(THIRDPLATFORM))
			ThreeFiveZeroUser.getInstance().submitExtraData(extraData); //第三方上报
		switch (extraData.getDataType()){
	        case 1:
	        	android.util.Log.i("915", "proxy");
	            break;
	        case 2://数据类型：创建角色
	        	android.util.Log.i("915", "create role");
	            break;
	        case 3://数据类型：进入游戏
	        	android.util.Log.i("915", "enter game");
	            break;
	        case 4://数据类型：等级提升
	        	android.util.Log.i("915", "leavel up");
	            break;
	        case 5://数据类型：退出游戏
	        	android.util.Log.i("915", "exit");
	            break;
	    }
		android.util.Log.i("915", "createroletime : "+extraData.getRoleCreateTime());

		// The user id is sent as "nologin" when no token is cached.
		SystemService.getInstance().upDataToServer(extraData.getDataType(), TfzHttpUtils.getIntFromMetaData(activity, "TFZ_GAME_ID")+"", TfzBaseInfo.gChannelId, extraData.getServerID(), extraData.getServerName(), (TfzSDK.getInstance().getUToken() == null ? "nologin" : TfzSDK.getInstance().getUToken().getUserID()+""), 
				extraData.getRoleID(), extraData.getRoleName(), extraData.getRoleLevel(), extraData.getMoneyNum());

	}
	
	/**
	 * The plugin handles exit only when it reports support for "exit". Otherwise
	 * onExitResult(true) is raised directly and reaches the game as onExit.
	 */
	public void sdkExit(final Activity activity){
		Log.i("915", "exit");
		if(isSupportExit()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ThreeFiveZeroUser.getInstance().exit();
				}
			});
		}else {
			TfzSDK.getInstance().onExitResult(true);
		}
	}
	
	public void sdkLogout(final Activity activity) {
		Log.i("915", "logout");
		// Own platform: after its logout callback, the float view is removed and the token
		// cleared, then -82 reaches the game as onLogoutResult. If no token is cached, the game
		// gets no callback.
		if(mLoginPlatformFlag.equals(THIRDPLATFORM)) {
			ThreeFiveZeroUser.getInstance().logout(); //第三方退出
		}else {
			TfzPlatform.getInstance().tfzLogout(activity, new TfzCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int code) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 注销游戏时主界面悬浮球消失

							TfzFloatView.getInstance().onDestroyFloatView();
							if(TfzSDK.getInstance().getUToken() != null){
								TfzSDK.getInstance().getUToken().setExtension(null);
								TfzSDK.getInstance().getUToken().setSdkUserID(null);
								TfzSDK.getInstance().getUToken().setSdkUsername(null);
								TfzSDK.getInstance().getUToken().setSuc(false);
								TfzSDK.getInstance().getUToken().setToken(null);
								TfzSDK.getInstance().getUToken().setUserID(0);
								TfzSDK.getInstance().getUToken().setUsername(null);
								Log.i("915", "logout game inner");
								TfzSDK.getInstance().onResult(-82, "logout success");
								
							}
						}
					});
				}
			});
		}
	}
	
	private boolean isSupportExit() {
		
		// Always false for the own platform, so its exit goes straight to onExitResult(true).
		return mLoginPlatformFlag.equals(THIRDPLATFORM) ? ThreeFiveZeroUser.getInstance().isSupport("exit") : false;
	}
	
	/**
	 * These lifecycle methods only forward to TfzSDK; the game activity must call each of them
	 * from the matching activity callback.
	 */
	public void onCreate(Bundle savedInstanceState) {
		TfzSDK.getInstance().onCreate(savedInstanceState);
	}
	
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		TfzSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	public void onStart() {
		TfzSDK.getInstance().onStart();
	}
	
	public void onPause() {
		TfzSDK.getInstance().onPause();
	}
	
	public void onResume() {
		TfzSDK.getInstance().onResume();
	}
	
	public void onNewIntent(Intent newIntent) {
		TfzSDK.getInstance().onNewIntent(newIntent);
	}
	
	public void onStop() {
		TfzSDK.getInstance().onStop();
	}
	
	public void onDestroy() {
		TfzSDK.getInstance().onDestroy();
	}
	
	public void onRestart() {
		TfzSDK.getInstance().onRestart();
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		TfzSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		TfzSDK.getInstance().onConfigurationChanged(newConfig);
	}
	
	public void onSaveInstanceState(Bundle outState) {
		TfzSDK.getInstance().onSaveInstanceState(outState);
	}
}
