/*
 * A singleton facade the game calls for SDK work. It forwards init, login, logout, exit, payment,
 * extended data and every Activity lifecycle event to TfzConnectSDK, and sends account, session,
 * registration and personal-center requests to TfzControlCenter. Its own logic is small: a static
 * order status keeps a second payment from starting while one is pending, and login is skipped on
 * a quick repeat click or when there is no network. The mIsMoreAct flag decides whether the splash
 * hooks forward to YSDKApi. The game gets the instance through getInstance and routes each
 * Activity callback to the matching tfzOn method.
 */
package com.fenneren.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.fenneren.game.sdk.TfzPayParams;
import com.fenneren.game.sdk.TfzUserExtraData;
import com.fenneren.game.sdk.connect.TfzConnectSDK;
import com.fenneren.game.sdk.utils.TfzHttpUtils;
import com.fenneren.mobile.base.CommonFunctionUtils;
import com.fenneren.mobile.floatView.onlistener.TfzFloatViewOntouch;
import com.fenneren.mobile.log.Log;
import com.fenneren.statistics.util.Util;

/**
 * description: <p>各种方法的调用创建TfzPlatform实例</p>
 * <pre>1.getInstance()取得实例</pre> 
 * <pre>2.tfzSetOnExitPlatform(TfzCallBackListener.OnExitPlatformListener)设置游戏退出监听</pre>
 * <pre>3.tfzPay(Activity,TfzPayParams)支付</pre>
 * <pre>4.tfzLogin(Activity)登录平台</pre>
 * <pre>5.tfzIsLogined(Context)判断是否已登录</pre>
 */
public class TfzPlatform {

	/**
	 * 版本号
	 */
	private final String mVersion = "v1.2.3";
	/**
	 * 悬浮窗提示参数
	 */
	private static final int mGameId = 10017;
	/**
     * 竖屏
     */
    public final int SCREEN_ORIENTATION_PORTRAIT = 0;
    
    /**
     * 横屏
     */
    public final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    
    /**
     * 自动
     */
    public final int SCREEN_ORIENTATION_AUTO = 2;
    /**
     * 下单状态
     * GETORDER_STATU  0为未下单  
     */
    public static int GETORDER_STATU = 0;
    /**
     * 下单中状态
     */
    public static final int GETORDER_BEGIN = 3;
    /**
     * 下单结束状态
     */
    public static final int GETORDER_END = 4;
	/**
	 * 单例模式
	 */
	private static TfzPlatform mInstance = null;
	
	/**
	 * <pre>构造方法私有化</pre> 
	 */
	private TfzPlatform() {

	}
	
	/**
	 * Decides whether the splash hooks call YSDKApi; tfzIsMoreActivityMode sets it directly, but
	 * tfzSplashOnCreate overwrites it from the channel id, so whichever of the two runs last
	 * decides.
	 */
	private boolean mIsMoreAct = false;
	
	/**
	 * <pre>取得实例</pre> 
	 * @return
	 */
	public static TfzPlatform getInstance() {
		// Created on the first call and returned unchanged afterwards, so every caller shares one
		// mIsMoreAct flag and one set of forwarders.
		if (mInstance == null) {
			mInstance = new TfzPlatform();
		}		
		return mInstance;
	}
	
	/**
     * 方法：取得设置屏幕为横屏
     * 
     * @return
     */
    public int getScreenLand() {

        // Returns 1; tfzSetScreenOrientation accepts the three values 0, 1 and 2 that these
        // getters return.
        return SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * 方法：取得设置屏幕为竖屏
     * @return
     */
    public final int getScreenPort() {
    	
    	return SCREEN_ORIENTATION_PORTRAIT;
    	
    }
	/**
	 * 自动感应设置屏幕
	 * @return
	 */
    public int getScreenAuto() {

        return SCREEN_ORIENTATION_AUTO;

    }
	/**
	 * <pre>通过游戏当前的Activity初始化SDK</pre> 
	 * @param pActivity 游戏Activity
	 */
	public void tfzInitSDK(Activity pActivity,Bundle savedInstanceState,TfzConnectSDK.TfzSDKCallBack listener) {
		
		// Logs mVersion on every init before handing the Activity, saved state and callback to
		// TfzConnectSDK.
		getInstance().tfzPrintVersion();
		
		TfzConnectSDK.getInstance().initSDK(pActivity, savedInstanceState, listener);

	}
	
	/**
	 * <pre>设置屏幕方向</pre>
	 * @param pOrientation SCREEN_ORIENTATION_PORTRAIT = 0; SCREEN_ORIENTATION_LANDSCAPE = 1; SCREEN_ORIENTATION_AUTO = 2;
	 */
	public void tfzSetScreenOrientation(int pOrientation) {
		TfzControlCenter.getInstance().setScreenOrientation(pOrientation);
	}
	
	/**
	 *  * <pre>判断是否登陆</pre>  
	 * @return true 已经登录    false 未登录 或登录失败
	 */
	public boolean tfzIsLogined(Context pContext) {
		
		// Passes the control center's answer through unchanged; the two branches only turn it back
		// into the same boolean.
		if(TfzControlCenter.getInstance().isLogin(pContext)){
			return true;
		}else{
			return false;
		}
			
		
	}
	/**
	 * A value set here holds only until tfzSplashOnCreate runs, which reassigns mIsMoreAct from
	 * the channel id.
	 */
	public void tfzIsMoreActivityMode(boolean isMore) {
		mIsMoreAct = isMore;
	}
	
	/**
	 * <pre>获取账号</pre>  
	 * @return
	 */
	public String tfzGetAccountName(Context pContext) {
		
		return TfzControlCenter.getInstance().getAccount(pContext);
	}
	
	
	/**
	 * <pre>支付接口</pre>  
	 * @param pActivity 当前Activity
	 * @param pTFZPayParams 支付参数
	 */
	public void tfzPay(Activity pActivity,final TfzPayParams pTFZPayParams) {
		// GETORDER_STATU is a static gate shared by every caller. It is set to GETORDER_BEGIN
		// before sdkPay is called, so a second tap while an order is pending only shows the toast
		// and sends nothing. The gate reopens only once GETORDER_STATU holds another value, such
		// as GETORDER_END. From its start value 0 (no order yet), the first call always goes
		// through.
		if(GETORDER_STATU != GETORDER_BEGIN ){
			GETORDER_STATU = GETORDER_BEGIN;
			TfzConnectSDK.getInstance().sdkPay(pActivity, pTFZPayParams);
		}else{
			Toast.makeText(pActivity, "正在下单，请勿重复操作！", Toast.LENGTH_SHORT).show();
		}
	}
		
	/**
	 * <pre>设置退出平台监听器</pre>  
	 * @param pOnExitPlatform 退出平台监听
	 */
	public void tfzSetOnExitPlatform(TfzCallBackListener.OnExitPlatformListener pOnExitPlatform) {
		TfzControlCenter.getInstance().setOnExitPlatform(pOnExitPlatform);
	}
	
	/**
	 * This overload goes to TfzControlCenter with a callback, while the Activity overload below
	 * goes to TfzConnectSDK instead.
	 */
	public void tfzLogout(Context pContext, TfzCallBackListener.OnCallbackListener pLogoutListener) {
		
		TfzControlCenter.getInstance().logout(pContext, pLogoutListener);
	}
	
	/**
	 * 
	 * <pre>游戏注册入口</pre>  
	 * @param pContext
	 */
	public void tfzRegister(Context pContext) {
		
		TfzControlCenter.getInstance().register(pContext);
		
	}
	
	/**
	 * <pre>登录平台</pre>  
	 * @param pActivity activity上下文
	 */
	public void tfzLogin(Activity pActivity) {
		
		//快速点击
		if (Util.isFastDoubleClick(pActivity)) {
			// Both early returns end the login silently, with no callback or message from this
			// method.
			return;
		}
		//查看网络
		if (!CommonFunctionUtils.isNetWorkAvailable(pActivity)) {
			return;
		}
		
		TfzConnectSDK.getInstance().sdkLogin(pActivity);
	}
	/**
	 * 注销登陆，游戏SDK入口
	 * @param pContext
	 */
	public void tfzLogout(Activity pContext){
		
		TfzConnectSDK.getInstance().sdkLogout(pContext);
	}
	/**
	 * TFZSDK退出，游戏退出入口
	 * @param pContext
	 */
	public void tfzExit(Activity pContext){
		
		TfzConnectSDK.getInstance().sdkExit(pContext);
			
	}
	
	/**
	 * 进入个人中心入口
	 * @param pGameActivity
	 */
	public void tfzEnterPersonalCenter(Activity pGameActivity) {
		TfzControlCenter.getInstance().enterPersonalCenter(pGameActivity);
	}
	/**
	 * 进入修改密码中心
	 */
	public void twEnterForgetPwdCenter(Context pContext) {
		TfzControlCenter.getInstance().enterForgetPwdCenter(pContext);
	}

	
	/*-----------网游接口-----------*/
	/**
	 * <pre>获取玩家帐号</pre> 
	 * @return
	 */
	public String tfzGetAccount(Context pContext) {
		return TfzControlCenter.getInstance().getAccount(pContext);
	}

	/**
	 *  * <pre></pre>  
	 * @param pIsDebug 传入true 进行调试
	 */
	public void tfzIsDebug(boolean pIsDebug) {
		Log.isDebug(pIsDebug);
	}
	
	/**
	 * <pre>一般游戏使用此方法,网游</pre>  
	 * @param pContext 上下文
	 * @return
	 */
	public String tfzGetSessionId(Context pContext) {
		return TfzControlCenter.getInstance().getSessionId(pContext);
	}

	/**
	 * <p>一般游戏使用此方法,网游</p>
	 * @return
	 */
	public String tfzGetUid() {
		return TfzControlCenter.getInstance().getUserID();
	}
	/*------------网游接口-------------*/
	/**
	 * 注册监听，游戏SDK入口，监听SDK的注册返回结果
	 * @param pOnRegisterListener
	 */
	public void tfzSetRegisterListener(TfzCallBackListener.OnCallbackListener pOnRegisterListener){
		TfzControlCenter.getInstance().setRegisterListener(pOnRegisterListener);
	}
	
	/**
	 * Calls isFloatHint with false and mGameId before forwarding the saved state, as tfzOnResume
	 * does; tfzOnPause passes 10002 in place of mGameId.
	 */
	public void tfzOnCreate(Bundle pSavedInstanceState){		
		TfzFloatViewOntouch.getInstance().isFloatHint(false, mGameId);	
		
		TfzConnectSDK.getInstance().onCreate(pSavedInstanceState);	
	}
	/**
	 * Reads TFZ_CHANNELID through getIntFromMetaData. Only channel 56 turns the YSDKApi path on;
	 * any other value, for example 12, turns it off. This must run before tfzOnSplashNewIntent and
	 * tfzSplashOnResume, since both do nothing while mIsMoreAct is false.
	 */
	public void tfzSplashOnCreate(Activity pCurrentActivity) {

		// 渠道号56时启用YSDK
		if (TfzHttpUtils.getIntFromMetaData(pCurrentActivity, "TFZ_CHANNELID") == 56) {
			mIsMoreAct = true;
		} else {
			mIsMoreAct = false;
		}
		if (mIsMoreAct) {
			android.util.Log.i("915", "twFlashOnCreate");
			// onCreate runs first, then the splash Activity's launch intent goes to handleIntent;
			// intents arriving later come through tfzOnSplashNewIntent.
			YSDKApi.onCreate(pCurrentActivity);
			YSDKApi.handleIntent(pCurrentActivity.getIntent());
		}
	}
	
	public void tfzOnSplashNewIntent(Intent pIntent) {
		if (mIsMoreAct) {
			android.util.Log.i("915", "twOnFlashNewIntent");
			// ysdk拉起
			YSDKApi.handleIntent(pIntent );
		}
	}
	
	public void tfzSplashOnResume(Activity gGameActivity) {
		if (mIsMoreAct) {
			android.util.Log.i("915", "twFlashOnResume");
			YSDKApi.onResume(gGameActivity);

		}

	}
	/**
	 * From here on, each lifecycle method forwards one-to-one to TfzConnectSDK, so the game must
	 * call each one from the matching Activity callback.
	 */
	public void tfzOnStart(){
		TfzConnectSDK.getInstance().onStart();
	}
	public void tfzOnPause(){		
		TfzFloatViewOntouch.getInstance().isFloatHint(false, 10002);
		TfzConnectSDK.getInstance().onPause();
	}
	public void tfzOnResume(){
		TfzFloatViewOntouch.getInstance().isFloatHint(false, mGameId);
		
		TfzConnectSDK.getInstance().onResume();
	}
	public void tfzOnNewIntent(Intent pIntent){
		TfzConnectSDK.getInstance().onNewIntent(pIntent);
	}
	public void tfzOnStop(){
		TfzConnectSDK.getInstance().onStop();
	}
	public void tfzOnDestroy(){
		TfzConnectSDK.getInstance().onDestroy();
	}
	public void tfzOnRestart(){
		TfzConnectSDK.getInstance().onRestart();
	}
	public void tfzOnConfigurationChanged(Configuration newConfig){
		TfzConnectSDK.getInstance().onConfigurationChanged(newConfig);
	}
	public void tfzOnSaveInstanceState(Bundle pOutState){
		TfzConnectSDK.getInstance().onSaveInstanceState(pOutState);
	}
	public void tfzOnActivityResult(int requestCode, int resultCode, Intent data){
		TfzConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	public void tfzOnRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
		TfzConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * 提交游戏扩展数据
	 */
	public void tfzSubmitExtendData(Activity pActivity,TfzUserExtraData mExtraData) {
		TfzConnectSDK.getInstance().submitExtendData(pActivity, mExtraData);
	}
	/**
	 * 获取平台标示：渠道号
	 * @param activity
	 * @return
	 */
	public String tfzGetPlatformType(Activity activity) {
		
		// Turns the integer channel id into text, so 56 becomes 56 as a String.
		return TfzHttpUtils.getIntFromMetaData(activity, "TFZ_CHANNELID")+"";
		
	}
	
	
	/**
	 * 打印版本
	 */
	public void tfzPrintVersion(){
		Log.i("version", mVersion);
	}
	
}
