/*
 * Holds the shared endpoint addresses and signing template for the service subclasses. It turns a
 * non-200 HTTP result into an exception. It also produces the RSA-encrypted, Base64-encoded device
 * id that login and register send as uuid. Subclasses build a form body, post it through the
 * inherited callHttpRequestAndResponse, then call transformsException before parsing the JSON
 * reply.
 */
package com.fenneren.sdk.net.service;

import com.fenneren.sdk.net.HttpCallResult;
import com.fenneren.sdk.net.HttpUtility;
import com.fenneren.sdk.net.context.ApplicationContext;
import com.fenneren.sdk.net.exception.NetworkException;
import com.fenneren.sdk.net.exception.TimeoutException;
import com.fenneren.sdk.net.utilss.Base64;
import com.fenneren.sdk.net.utilss.RuntimeContext;
import com.fenneren.sdk.net.utilss.StringHelper;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {

	/**
	 * Template whose %s takes the app id through String.format; callers append the millisecond
	 * timestamp to the formatted text and MD5 the result to get the sign parameter.
	 */
	public static final String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";

    protected static final String BASE_URL = "https://sdkapi.example/user/sdk_passport.php";
    protected static final String UPDATA_USERAPPINFO = "https://msdk.example/getAppList.php";

    protected static final String BASE_PAY_URL = "https://sdkapi.example/pay/sdk/index.php";
    protected static final String BASE_DATAUP_URL = "https://msdk.example/getUserInfo.php";
    protected static final String BASE_PLATFORMSTATE = "https://sdkapi.example/user/state.php";
    protected static final String PAY_WFT_WAY = "https://sdkapi.example/user/p_change.php";
    protected static final String GETORDER_URL = "https://sdkapi.example/pay/sdk/getOrderID.php";
    protected static final String DATAS_URL = "https://sdkapi.example/api/sdk/game.php";

	/**
	 * 转换返回异常
	 * 
	 * @param objResult
	 * @throws Exception
	 */
	protected void transformsException(HttpCallResult objResult)
			throws Exception {
		// Any status other than 200 is an error: 408 becomes TimeoutException, and every other
		// status becomes a NetworkException carrying status and body, e.g. 500 gives a message
		// ending in "500|result:" plus the body.
		if (objResult.state != java.net.HttpURLConnection.HTTP_OK) {
			if (objResult.state == java.net.HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				throw new TimeoutException();
			}else {
				throw new NetworkException("服务器异常:" + objResult.state
						+ "|result:" + objResult.result);
			}
		}
	}

	/**
	 * udid使用RSA加密
	 * 
	 * @return
	 */
	protected String encryptUDID() throws Exception {
		// Both checks read the shared ApplicationContext singleton, so a null key or blank UDID
		// fails with IllegalArgumentException before any cipher work is done.
		if (ApplicationContext.shareContext().privateKey == null)
			throw new IllegalArgumentException("私钥不能为空");

		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID))
			throw new IllegalArgumentException("UDID不能为空");

		// PKCS#1 v1.5 padding limits the plaintext to the key length in bytes minus 11, so a
		// longer UDID makes doFinal throw.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE,ApplicationContext.shareContext().privateKey );
		byte[] enBytes = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
		RuntimeContext.writeDebugMsg("GameSDK", new String(enBytes));
		// Base64 turns the binary ciphertext into text that can be placed in a form field.
		String encrypted = Base64.encode(enBytes);
		RuntimeContext.writeDebugMsg("GameSDK", "encrypted:" + encrypted);
		return encrypted;
	}
}
