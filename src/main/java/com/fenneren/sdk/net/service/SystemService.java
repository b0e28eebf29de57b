/*
 * Wraps the SDK's HTTP requests to the passport, game-content and statistics endpoints. Each
 * request builds a query string, usually signed with an MD5 of a format string holding the app id
 * followed by the current time. It sends the request through the inherited
 * callHttpRequestAndResponse, logs it, passes the result to transformsException and parses the
 * body into a model with JsonUtility. Synchronous methods return the parsed value or throw.
 * Handler-based methods run on a new thread and post a Message carrying either the caller's
 * success code and the bean, or the error code. checkAppUpdate also hands any returned key to
 * ApplicationContext.
 */
package com.fenneren.sdk.net.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenneren.mobile.log.Log;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.sdk.net.HttpCallResult;
import com.fenneren.sdk.net.HttpUtility;
import com.fenneren.sdk.net.context.ApplicationContext;
import com.fenneren.sdk.net.model.AlreadyReadJBean;
import com.fenneren.sdk.net.model.DownLoadFragmentJBean;
import com.fenneren.sdk.net.model.FastRegResult;
import com.fenneren.sdk.net.model.GiftCodeJBean;
import com.fenneren.sdk.net.model.GiftFragmentJBean;
import com.fenneren.sdk.net.model.MsgFragmentJBean;
import com.fenneren.sdk.net.model.PrivateKeyResult;
import com.fenneren.sdk.net.model.ShowPopImgData;
import com.fenneren.sdk.net.model.TfzNewAppVersionInfo;
import com.fenneren.sdk.net.utilss.MD5;
import com.fenneren.sdk.net.utilss.json.JsonUtility;
import com.fenneren.sdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

/**
 * Holds no request state beyond the shared instance; every method rebuilds its URL, timestamp and
 * signature on each call.
 */
public class SystemService extends BaseService {

	private static SystemService mInstance = null;
	/**
	 * Appended to the IMEI before hashing in uploadBaseInfo; unlike the other signatures, no
	 * timestamp goes into that hash.
	 */
	private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static SystemService getInstance() {

		if (mInstance == null) {
			mInstance = new SystemService();
		}
		return mInstance;
	}

	/**
	 * Posts do=update with the current version and agent id, and parses the reply as
	 * TfzNewAppVersionInfo; any exception from transformsException or parsing reaches the caller.
	 */
	public TfzNewAppVersionInfo checkAppUpdate(final String gameId, final String currVersion, String agent_id) throws Exception {

		String BASE_URL = "https://sdkapi.sample.example/user/sdk_passport.php";
		long l = System.currentTimeMillis();
		// The same millisecond value l is hashed and sent as time, so the server can rebuild the
		// hash. For gameId "7" and l = 5000, the hashed text is the format string with "7" in
		// place of %s, followed by "5000".
		String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", gameId) + l);
		String parameter = "sign=" + sign + "&time=" + l + "&do=update&appid=" + gameId +
				"&version=" + currVersion +"&agent_id="+ agent_id;

		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		Log.i("915", "BASE_URL : " + BASE_URL);
		Log.i("915", "parameter : " + parameter);
		Log.i("915", "result.result : " + result.result);
		// Called before parsing, so the body is parsed only when this returns normally; whatever
		// it throws propagates out of the method.
		transformsException(result);

		final TfzNewAppVersionInfo newAppVersionInfo = JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils.discoverType(TfzNewAppVersionInfo.class), result.result);

		// The key is passed on only when it is neither null nor empty; otherwise
		// constructPrivateKey is not called and ApplicationContext keeps whatever key it already
		// had.
		if (!TextUtils.isEmpty(newAppVersionInfo.getKey())) {
			ApplicationContext.shareContext().constructPrivateKey(newAppVersionInfo.getKey());
		}

		return newAppVersionInfo;
	}

	/**
	 * Synchronized on the shared instance, so callers on different threads run this request one at
	 * a time. It uses do=news over GET and returns the parsed ShowPopImgData, throwing on failure.
	 */
	public synchronized ShowPopImgData getShowPopImgData(String game_id, String device_id) throws Exception{
		String DATAS_URL = "https://sdkapi.sample.example/api/sdk/game.php";
		long l = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", game_id) + l);
		String parameter = "sign=" + sign + "&time=" + l + "&do=news&os=android" + "&appid=" + game_id + "&device_id="
				+device_id;
		Log.i("915", "parameter : " + parameter);

		HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8",
				parameter, HttpUtility.HttpMethod.GET);

		Log.i("915", "DATAS_URL : " + DATAS_URL);
		Log.i("915", "parameter : " + parameter);
		Log.i("915", "result.result : " + result.result);
		transformsException(result);

		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(ShowPopImgData.class),
				result.result);
	}

	public void getMsgIsAlreadyRead(final String game_id,final String device_id,final Handler msgReadHandler,final int what,final int error
			,final String phpsessid ,final String notice_id ,final String username,final String userid){

		// The request runs on a fresh thread, so this method returns at once; the result reaches
		// the caller only through msgReadHandler.
		new Thread(new Runnable(){
			@Override
			public void run() {
				String DATAS_URL = "https://sdkapi.sample.example/api/sdk/game.php";
				long l = System.currentTimeMillis();
				String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", game_id) + l);

				// do=notice_read marks one notice, chosen by notice_id, for the session and user
				// given; the values are appended exactly as passed.
				String parameter = "sign=" + sign + "&time=" + l + "&do=notice_read&os=android" +
						"&from=u8&appid="
						+ game_id + "&device_id=" + device_id +"&notice_id="+notice_id +
						"&phpsessid="+ phpsessid +"&username="+ username+"&userid="+ userid;
				HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8",parameter, HttpUtility.HttpMethod.GET);
				Log.i("915", "DATAS_URL : " + DATAS_URL);
				Log.i("915", "parameter : " + parameter);
				Log.i("915", "result.result : " + result.result);
				// One Message is obtained up front so both outcomes reuse it. On success it
				// carries what and the parsed AlreadyReadJBean; on failure only what is set to
				// error and obj stays unset.
				Message msg = msgReadHandler.obtainMessage();
				try{
					transformsException(result);

					AlreadyReadJBean alreadyRead = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlreadyReadJBean.class), result.result);
					Log.i("915","AlreadyReadJBean : "+alreadyRead);
					msg.what = what;
					msg.obj = alreadyRead;
				}catch (Exception e){
					// The error path sends the message and returns, so the send after the try
					// block runs only on success and the handler gets exactly one message either
					// way.
					msg.what = error;
					msgReadHandler.sendMessage(msg);
					e.printStackTrace();
					return;
				}

				msgReadHandler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Same threading and Message pattern as getMsgIsAlreadyRead, but with do=notice and no notice
	 * id; the bean is MsgFragmentJBean. Its error path sends the error code without printing the
	 * stack trace.
	 */
	public void getMsgData(final String game_id,final String device_id,final Handler msgHandler,final int what,final int error
			,final String phpsessid ,final String username,final String userid){

		new Thread(new Runnable(){
			@Override
			public void run() {

				String DATAS_URL = "https://sdkapi.sample.example/api/sdk/game.php";
				long l = System.currentTimeMillis();
				String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", game_id) + l);

				String parameter = "sign=" + sign + "&time=" + l + "&do=notice&os=android&from=u8&appid="
						+ game_id + "&device_id=" + device_id + "&phpsessid="+ phpsessid +"&username="+ username+"&userid="+ userid;
				HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8",
						parameter, HttpUtility.HttpMethod.GET);
				Log.i("915", "DATAS_URL : " + DATAS_URL);
				Log.i("915", "parameter : " + parameter);
				Log.i("915", "result.result : " + result.result);
				Message msg = msgHandler.obtainMessage();
				try{
					transformsException(result);

					MsgFragmentJBean msgFragment = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(MsgFragmentJBean.class), result.result);
					Log.i("915","msg : "+msgFragment);
					msg.what = what;
					msg.obj = msgFragment;
				}catch (Exception e){
					msg.what = error;
					msgHandler.sendMessage(msg);
					return;
				}

				msgHandler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Requests do=gamelist with only the app and device ids, with no session or user fields.
	 * suggestHandler receives a DownLoadFragmentJBean under what, or a message under error.
	 */
	public void  getDownLoadData(final String game_id,final String device_id,final Handler suggestHandler,final int what,final int error){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String DATAS_URL = "https://sdkapi.sample.example/api/sdk/game.php";
				long l = System.currentTimeMillis();
				String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", game_id) + l);

				String parameter = "sign=" + sign + "&time=" + l + "&do=gamelist&os=android&from=u8&appid="
						+ game_id + "&device_id="+device_id;
				HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8",
						parameter, HttpUtility.HttpMethod.GET);
				Log.i("915", "DATAS_URL : " + DATAS_URL);
				Log.i("915", "parameter : " + parameter);
				Log.i("915", "result.result : " + result.result);
				Message msg = suggestHandler.obtainMessage();
				try{
					transformsException(result);
					DownLoadFragmentJBean downLoad = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(DownLoadFragmentJBean.class), result.result);
					msg.what = what;
					msg.obj = downLoad;
				}catch (Exception e){
					msg.what = error;
					suggestHandler.sendMessage(msg);
					return;
				}

				suggestHandler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Requests do=gamecode with the session and user fields. giftHandler gets a GiftFragmentJBean
	 * under what, or the error code if transformsException or parsing throws.
	 */
	public void getGiftData(final String game_id,final String device_id,final Handler giftHandler,final int what,final int error
			,final String phpsessid ,final String username,final String userid){

		new Thread(new Runnable() {

			@Override
			public void run() {

				String DATAS_URL = "https://sdkapi.sample.example/api/sdk/game.php";
				long l = System.currentTimeMillis();
				String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", game_id) + l);

				String parameter = "sign=" + sign + "&time=" + l + "&do=gamecode&os=android" +
						"&from=u8&appid="
						+ game_id + "&device_id=" + device_id +
						"&phpsessid="+ phpsessid +"&username="+ username+"&userid="+ userid;
				HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8",
						parameter, HttpUtility.HttpMethod.GET);
				Log.i("915", "DATAS_URL : " + DATAS_URL);
				Log.i("915", "parameter : " + parameter);
				Log.i("915", "result.result : " + result.result);
				Message msg = giftHandler.obtainMessage();
				try{
					transformsException(result);
					GiftFragmentJBean gift = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(GiftFragmentJBean.class), result.result);
					msg.what = what;
					msg.obj = gift;
				}catch (Exception e){
					msg.what = error;
					giftHandler.sendMessage(msg);
					return;
				}

				giftHandler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * The synchronized modifier covers only creating and starting the thread. The request itself
	 * runs afterwards on that thread, outside the lock, so overlapping calls can still run
	 * concurrently.
	 */
	public synchronized void getGiftCodeData(final String game_id,final String device_id,final String hd,final String phpsessid,
										final Handler popHandler,final int what,final int error,final String username,final String userid){

		new Thread(new Runnable() {

			@Override
			public void run() {

				String DATAS_URL = "https://sdkapi.sample.example/api/sdk/game.php";
				long l = System.currentTimeMillis();
				String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", game_id) + l);

				// do=get_gamecode adds hd to the session and user fields; the reply is parsed as
				// GiftCodeJBean for popHandler.
				String parameter = "sign=" + sign + "&time=" + l + "&do=get_gamecode&os=android" +
						"&from=u8&appid="
						+ game_id + "&device_id=" + device_id +"&hd="+ hd +
						"&phpsessid="+ phpsessid +"&username="+ username+"&userid="+ userid;
				HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8",
						parameter, HttpUtility.HttpMethod.GET);
				Log.i("915", "DATAS_URL : " + DATAS_URL);
				Log.i("915", "parameter : " + parameter);
				Log.i("915", "result.result : " + result.result);
				Message msg = popHandler.obtainMessage();
				try{
					transformsException(result);

					GiftCodeJBean giftJBean = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(GiftCodeJBean.class), result.result);
					msg.what = what;
					msg.obj = giftJBean;
				}catch (Exception e){
					msg.what = error;
					popHandler.sendMessage(msg);
					return;
				}

				popHandler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Runs on the caller's thread and returns only the pri_k2 field of the parsed
	 * PrivateKeyResult. Unlike checkAppUpdate, it does not pass the key to ApplicationContext.
	 */
	public String getPrivateKey(String appid) throws Exception {

		String BASE_URL = "https://sdkapi.sample.example/user/sdk_passport.php";
		long l = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", appid) + l);
		String parameter = "sign=" + sign + "&time=" + l + "&do=getprivkey&os=android"
				+ "&appid=" + appid;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		Log.i("915", "BASE_URL : " + BASE_URL);
		Log.i("915", "parameter : " + parameter);
		Log.i("915", "result.result : " + result.result);
		transformsException(result);

		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(PrivateKeyResult.class),
				result.result).getPri_k2();

	}

	/**
	 * Reads the keys appid, agent_id, placeid, cplaceid, adid and server_id from hp. A missing key
	 * yields null, which string concatenation writes as the text "null".
	 */
	public FastRegResult getRandomAccount(HashMap<String, String> hp ) throws Exception {

		String BASE_URL = "https://sdkapi.sample.example/user/sdk_passport.php";
		long t = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B", hp.get("appid")) + t);
		// reg_type is always 1 here, and uuid comes from the inherited encryptUDID.
		String parameter = "sign="+sign+"&time="+t+"&do=fastreg&os=android"+
				"&agent_id="+hp.get("agent_id")+"&placeid="+hp.get("placeid")+"&cplaceid="+hp.get("cplaceid")+"&adid="+hp.get("adid")+"&appid="+hp.get("appid")+"&server_id="+hp.get("server_id")+
				"&reg_type=1&uuid="+encryptUDID();

		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		Log.i("915", "BASE_URL : " + BASE_URL);
		Log.i("915", "parameter : " + parameter);
		Log.i("915", "result.result : " + result.result);
		transformsException(result);

		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(FastRegResult.class), result.result);
	}

	/**
	 * Posts the device details from hp together with the session id. The reply body must be a
	 * plain integer: Integer.parseInt throws NumberFormatException for any other text, including
	 * an empty body.
	 */
	public int uploadBaseInfo(HashMap<String, String> hp,String phpsessid) throws Exception{
		// Signed only with the IMEI and the fixed key, so the same device always produces the same
		// sign.
		String sign = MD5.getMD5String(hp.get("imei") + UPLOAD_KEY);

		String parameter = "do=device&sign="+sign +"&IMEI="+ hp.get("imei")  +"&agent_id="+hp.get("agent_id")+
				"&networkType="+hp.get("networkType")+"&cpuHz="+hp.get("cpuHz")+"&cpuCores="+hp.get("cpuCores")+"&totalMemory="+hp.get("totalMemory")+
				"&ipAdress="+hp.get("ipAdress")+"&androidVersion="+hp.get("androidVersion")+"&placeid="+hp.get("placeid")+
				"&cplaceid="+hp.get("cplaceid")+"&adid="+hp.get("adid")+"&uuid="+encryptUDID()+"&phpsessid="+phpsessid;

		String BASE_URL = "https://sdkapi.sample.example/user/sdk_passport.php";
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		Log.i("915", "BASE_URL : " + BASE_URL);
		Log.i("915", "parameter : " + parameter);
		Log.i("915", "result.result : " + result.result);
		transformsException(result);
		return Integer.parseInt(result.result);
	}

	/**
	 * Sends role and server data to the statistics endpoint on a background thread.
	 */
	public void upDataToServer(final int dataType,final String appId,final String mType,final String serverID,final String serverName,
							   final String userId,final String roleId,final String roleName,final String roleLevel,final String moneyNum) {

			// Fire-and-forget: the response is discarded, nothing is reported back, and an
			// exception thrown on the thread is not caught here.
			new Thread(
					new Runnable() {
						// A field initializer, so the time in seconds is fixed when the Runnable
						// is built, not when run() starts. The sign below uses that same value.
						long time = System.currentTimeMillis() / 1000;
						@Override
						public void run() {
							String BASE_URL = "https://msdk.sample.example/getUserInfo.php";
							// Hashes appId, time and mType joined with no separator. For appId
							// "7", time 5 and mType "a", the hashed text is "75a".
							String sign = MD5.getMD5String(appId + time
									+ mType);
							String parameter = "sign="
									+ sign
									+ "&time="
									+ time
									+ "&dataType="
									+ dataType
									+ "&appid="
									+ appId
									+ "&mtype="
									+ mType
									+ "&serverID="
									+ serverID
									+ "&serverName="
									+ serverName
									+ "&userid="
									+ userId
									+ "&roleID="
									+ roleId
									+ "&roleName="
									+ roleName
									+ "&roleLevel="
									+ roleLevel
									+ "&moneyNum="
									+ moneyNum;

							Log.i("updata", "parameter = "+parameter);
							callHttpRequestAndResponse(BASE_URL,
									"utf8", parameter, HttpUtility.HttpMethod.POST);
						}
					}).start();
		}


	/**
	 * Sends real-name and ID-card data for do=setFcm on the caller's thread. Unlike the other
	 * passport calls, its time is in seconds rather than milliseconds.
	 */
	public String fcm(String appid,String realName,String idCard) {
		String retStr = null;

		long now = System.currentTimeMillis() / 1000;
		String HASH_KEY = String.format(
				"YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B",
				appid);
		String sign = MD5.getMD5String(HASH_KEY + now);

		String parameter = "sign=" + sign
				+ "&time=" + now + "&idcard="
				+ idCard + "&truename="
				+ realName + "&do=setFcm"
				+ "&appid=" + appid
				+ "&phpsessid="
				+ TfzBaseInfo.gSessionObj
				.getSessionid();

		HttpCallResult result = callHttpRequestAndResponse(
				"https://sdkapi.sample.example/user/sdk_passport.php",
				"utf8", parameter,
				HttpUtility.HttpMethod.POST);

		Log.i("915", "BASE_URL : https://sdkapi.sample.example/user/sdk_passport.php");
		Log.i("915", "parameter : " + parameter);
		Log.i("915", "result.result : " + result.result);

		// Failures are caught rather than thrown, so callers must treat a null return as failure;
		// on success the raw body is returned without parsing.
		try {
			transformsException(result);
			Log.i("915", "fcm result: " + result.result);
			// Logs the same line a second time, through the platform logger directly as well as
			// the SDK's Log wrapper.
			android.util.Log.i("915",
					"fcm result: " + result.result);
			retStr = result.result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retStr;
	}

}
