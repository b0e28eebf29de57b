/*
 * Sends account operations to the passport endpoint as URL-form POST bodies: login, registration,
 * phone binding, mobile password reset, password change and logout. Each method builds a sign from
 * the app-specific KEY plus the current millisecond time, appends a do action and its fields, and
 * posts the body. It then logs, lets transformsException reject non-200 replies, and binds the
 * JSON body to a model. Methods returning int give ret when it equals 1 and otherwise the server's
 * error field; logout returns ret as is. findPasswordCode returns the parsed CommenHttpResult
 * itself.
 */
package com.fenneren.sdk.net.service;

import android.net.Uri;
import android.util.Log;

import com.fenneren.sdk.net.HttpCallResult;
import com.fenneren.sdk.net.model.CommenHttpResult;
import com.fenneren.sdk.net.model.EncryptType;
import com.fenneren.sdk.net.model.LoginReturn;
import com.fenneren.sdk.net.model.RegisterModel;
import com.fenneren.sdk.net.utilss.MD5;
import com.fenneren.sdk.net.utilss.json.JsonUtility;
import com.fenneren.sdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

public class LoginService extends BaseService {

	/**
	 * 登录
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param passwordEncryptType
	 *            密码加密类型
	 * @param appId
	 *            游戏appID
	 * @return
	 * @throws Exception
	 */
	public LoginReturn login(String username, String password,
			EncryptType passwordEncryptType, String appId) throws Exception {


        // One clock read feeds both the sign and the time field, so the signed value matches the
        // time sent; two reads could differ by a millisecond.
        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appId) + timestamp);
		
		// A password of exactly 32 characters, the length of an MD5 hex string, is sent with
		// type=2; any other length gives type=1, e.g. "abc123" gives 1. A null password throws
		// NullPointerException here.
		int type = 1;
        if(password.length()==32)
        {
            type = 2;
        }

		StringBuilder sb = new StringBuilder();
		// Username and password go through Uri.encode so characters such as & or = cannot split
		// the form body, while appid is appended unencoded. encryptUDID runs during this build, so
		// a missing key or UDID throws before any request is sent.
		sb.append("sign=").append(signStr)
				.append("&time=").append(timestamp)
                .append("&do=login")
				.append("&uname=").append(Uri.encode(username))
				.append("&pwd=").append(Uri.encode(password))
				.append("&uuid=").append(encryptUDID())
				.append("&type=").append(type)
				.append("&appid=").append(appId);
		
		HttpCallResult objResult = this.callHttpRequestAndResponse(
				BASE_URL, "utf8", sb.toString(),
				HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","result.result : " + objResult.result);
		// The check comes after logging, so a failed reply still reaches the log; on success the
		// body is bound to LoginReturn by reflection.
		transformsException(objResult);

		return JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(LoginReturn.class),
						objResult.result);
	}

    /**
     *
     * @param username
     * @param password
     * @param map
     * @return
     * @throws Exception
     */
    public RegisterModel register(String username, String password,HashMap<String, String> map) throws Exception {
        long timestamp=System.currentTimeMillis();
        // The sign uses the map's appid entry; if the map lacks it, String.format inserts "null",
        // and append writes "null" for every other absent key.
        String signStr= MD5.getMD5String(String.format(KEY, map.get("appid")) + timestamp);

        StringBuilder sb = new StringBuilder();
        // Map values are appended without encoding, so they must already be form-safe; reg_type is
        // fixed at 1.
        sb.append("sign=").append(signStr)
                .append("&time=").append(timestamp)
                .append("&do=reg")
                .append("&uname=").append(Uri.encode(username))
                .append("&pwd=").append(Uri.encode(password))
                .append("&agent_id=").append(map.get("agent_id"))
                .append("&placeid=").append(map.get("placeid"))
                .append("&cplaceid=").append(map.get("cplaceid"))
                .append("&adid=").append(map.get("adid"))
                .append("&appid=").append(map.get("appid"))
                .append("&server_id=").append(map.get("server_id"))
                .append("&uuid=").append(encryptUDID()).append("&reg_type=1");

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_URL, "utf8", sb.toString(),
                HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","result.result : " + objResult.result);
        transformsException(objResult);

        return JsonUtility
                .createStrongObjectFromJSON(
                        ReflectionUtils
                                .discoverType(RegisterModel.class),
                        objResult.result);

    }

    /**
     * Asks the server for a verification code to bind phone to username under the caller's session
     * id; phone and phpSessId are sent unencoded.
     */
    public int bindPhoneCode(String username, String appid,String phone,String phpSessId) throws Exception {
        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appid) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&time=").append(timestamp)
                .append("&do=bind_phone_code")
                .append("&os=android")
                .append("&uname=").append(Uri.encode(username))
                .append("&phone=").append(phone)
                .append("&appid=").append(appid)
                .append("&phpsessid=").append(phpSessId);

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_URL, "utf8", sb.toString(),
                HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","parameter : " + sb.toString());
        Log.i("915","result.result : " + objResult.result);
        transformsException(objResult);

        CommenHttpResult result = JsonUtility
                .createStrongObjectFromJSON(
                        ReflectionUtils
                                .discoverType(CommenHttpResult.class),
                        objResult.result);
        // Collapses the reply to one int, e.g. ret=1 returns 1, while ret=0 with error=1003
        // returns 1003.
        return result.getRet() == 1 ? result.getRet() : result.getError();
    }

    /**
     * Submits the received code together with the session id; unlike bindPhoneCode, no username or
     * phone is sent.
     */
    public int bindPhone(String appid, String code, String sessionId) throws Exception {


        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appid) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&time=").append(timestamp)
                .append("&do=bind_phone")
                .append("&os=android")
                .append("&code=").append(code)
                .append("&appid=").append(appid)
                .append("&phpsessid=").append(sessionId);

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_URL, "utf8", sb.toString(),
                HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","parameter : " + sb.toString());
        Log.i("915","result.result : " + objResult.result);
        transformsException(objResult);

        CommenHttpResult result = JsonUtility
                .createStrongObjectFromJSON(
                        ReflectionUtils
                                .discoverType(CommenHttpResult.class),
                        objResult.result);
        return result.getRet() == 1 ? result.getRet() : result.getError();
    }

    /**
     * Sets newPwd as the password of userName under the given session id; both values are
     * percent-encoded, and the result collapses to 1 or the error code.
     */
    public int findPassword(String userName, String newPwd,String appid,String sessionId) throws Exception {

        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appid) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&time=").append(timestamp)
                .append("&do=getpwd_mobile_reset")
                .append("&uname=").append(Uri.encode(userName))
                .append("&newpwd=").append(Uri.encode(newPwd))
                .append("&appid=").append(appid)
                .append("&os=android")
                .append("&phpsessid=").append(sessionId);

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_URL, "utf8", sb.toString(),
                HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","result.result : " + objResult.result);
        transformsException(objResult);

        CommenHttpResult result = JsonUtility
                .createStrongObjectFromJSON(
                        ReflectionUtils
                                .discoverType(CommenHttpResult.class),
                        objResult.result);
        return result.getRet() == 1 ? result.getRet() : result.getError();
    }

    /**
     * Requests a reset code for userName and phoneNum without a session id, returning the whole
     * parsed reply rather than a single int.
     */
    public CommenHttpResult findPasswordCode(String userName, String phoneNum,String appid) throws Exception {

        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appid) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&time=").append(timestamp)
                .append("&do=getpwd_mobile_code")
                .append("&uname=").append(Uri.encode(userName))
                .append("&phone=").append(phoneNum)
                .append("&appid=").append(appid)
                .append("&os=android");

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_URL, "utf8", sb.toString(),
                HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","parameter : " + sb.toString());
        Log.i("915","result.result : " + objResult.result);
        transformsException(objResult);

        return JsonUtility
                .createStrongObjectFromJSON(
                        ReflectionUtils
                                .discoverType(CommenHttpResult.class),
                        objResult.result);
    }

    /**
     * Sends the reset code for userName with the session id; the result is 1 on success, otherwise
     * the error field.
     */
    public int findPasswordCodeCheck(String userName, String code,String appid,String sessionId) throws Exception {

        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appid) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&time=").append(timestamp)
                .append("&do=getpwd_mobile_check")
                .append("&uname=").append(Uri.encode(userName))
                .append("&code=").append(code)
                .append("&appid=").append(appid)
                .append("&os=android")
                .append("&phpsessid=").append(sessionId);

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_URL, "utf8", sb.toString(),
                HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","parameter : " + sb.toString());
        Log.i("915","result.result : " + objResult.result);
        transformsException(objResult);

        CommenHttpResult result = JsonUtility
                .createStrongObjectFromJSON(
                        ReflectionUtils
                                .discoverType(CommenHttpResult.class),
                        objResult.result);
        return result.getRet() == 1 ? result.getRet() : result.getError();
    }

    /**
     * Only appid, time and os go with the action, and the returned int is ret itself, not the
     * error code.
     */
    public int logout(String appid) throws Exception {

        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appid) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&time=").append(timestamp)
                .append("&do=unlogin")
                .append("&&appid=").append(appid)
                .append("&os=android");

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_URL, "utf8", sb.toString(),
                HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","parameter : " + sb.toString());
        Log.i("915","result.result : " + objResult.result);
        transformsException(objResult);

        CommenHttpResult result = JsonUtility
                .createStrongObjectFromJSON(
                        ReflectionUtils
                                .discoverType(CommenHttpResult.class),
                        objResult.result);
        return  result.getRet();
    }

    /**
     * Sends both the old and new passwords percent-encoded alongside uname and the session id; the
     * result collapses to 1 or the error code.
     */
    public int changePassword(String uname, String oldPwd, String newPwd,String appid,String sessionId) throws Exception {
        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appid) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&time=").append(timestamp)
                .append("&do=password")
                .append("&os=android")
                .append("&uname=").append(Uri.encode(uname))
                .append("&pwd=").append(Uri.encode(oldPwd))
                .append("&newpwd=").append(Uri.encode(newPwd))
                .append("&appid=").append(appid)
                .append("&phpsessid=").append(sessionId);

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_URL, "utf8", sb.toString(),
                HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","result.result : " + objResult.result);
        transformsException(objResult);

        CommenHttpResult result = JsonUtility
                .createStrongObjectFromJSON(
                        ReflectionUtils
                                .discoverType(CommenHttpResult.class),
                        objResult.result);
        return result.getRet() == 1 ? result.getRet() : result.getError();
    }
}
