/*
 * Holds the endpoint addresses shared by service subclasses, plus two helpers they use around HTTP
 * calls made through HttpUtility. transformsException turns a non-200 HttpCallResult into an
 * exception. encryptUDID RSA-encrypts the UDID held in the ApplicationContext singleton with that
 * context's stored key and returns the result Base64-encoded. Both the key and the UDID must be
 * set on the shared context before encryptUDID is called.
 */
package com.fenrelia.gamesdk.net.service;

import com.fenneren.sdk.net.HttpCallResult;
import com.fenneren.sdk.net.HttpUtility;
import com.fenneren.sdk.net.context.ApplicationContext;
import com.fenneren.sdk.net.exception.NetworkException;
import com.fenneren.sdk.net.exception.TimeoutException;
import com.fenneren.sdk.net.utilss.Base64;
import com.fenneren.sdk.net.utilss.RuntimeContext;
import com.fenneren.sdk.net.utilss.StringHelper;

import java.net.HttpURLConnection;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
	protected static final String PHONE_URL = "https://sdkapi.vendor.example/user/sdk_passport.php";
	protected static final String BASE_URL = "https://sdkapi.vendor.example/user/sdk_passport.php";
	protected static final String DATAS_URL = "https://sdkapi.vendor.example/api/sdk/game.php";
	protected static final String PAY_WAY = "https://sdkapi.vendor.example/pay/p_change.php";
	protected static final String BASE_PLATFORMSTATE = "https://sdkapi.vendor.example/user/state.php";
	
	protected static final String BASE_PAY_URL = "https://sdkapi.vendor.example/pay/sdk/index.php";//支付网关
	protected static final String BASE_DATAUP_URL="https://msdk.vendor.example/getUserInfo.php";//游戏数据上传
	protected static final String NOTICE_URL = "https://sdkapi.vendor.example/api/sdk/get_notice.php";//公告地址
	protected static final String SERVICE_URL = "https://sdkapi.vendor.example/api/kf.php";//客服
	protected static final String LOG_URL = "https://api.sdk.vendor.example/log/sdklog.php";  //用户日志上传
	
	 /**
	  * Format template with a single %s slot to be filled in.
	  */
	 public static final String  KEY = "KEY_PREFIX_PLACEHOLDER#%s#KEY_SUFFIX_PLACEHOLDER";

	/**
	 * Only state 200 passes. For example, 408 becomes TimeoutException, while 500 becomes
	 * NetworkException carrying both the status and the response body.
	 */
	protected void transformsException(HttpCallResult objResult)
			throws Exception {
		if (objResult.state != HttpURLConnection.HTTP_OK) {
			if (objResult.state == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				throw new TimeoutException();
			}
			throw new NetworkException("服务器异常::" + objResult.state
					+ "|result:" + objResult.result);
		}
	}

	protected String encryptUDID() throws Exception {
		// These checks run before any cipher work, so a missing key or a blank UDID fails with
		// IllegalArgumentException instead of a cipher error.
		if (ApplicationContext.shareContext().privateKey == null) {
			throw new IllegalArgumentException("私钥不能为空");
		}
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("UDID不能为空");
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				ApplicationContext.shareContext().privateKey);
		// getBytes uses the platform default charset. PKCS1 padding limits the input to the key's
		// modulus length minus 11 bytes.
		byte[] enBytes = cipher.doFinal(ApplicationContext.shareContext().UDID
				.getBytes());
		RuntimeContext.writeDebugMsg("VendorSDK", new String(enBytes));
		String encryptedUdid = Base64.encode(enBytes);
		RuntimeContext.writeDebugMsg("VendorSDK", "encrypted:" + encryptedUdid);
		return encryptedUdid;
	}

}
