/*
 * Synchronized lazy singleton holding the device UDID and an RSA private key. constructPrivateKey
 * decodes base64 PKCS#8 text and assigns privateKey only after parsing succeeds, so bad input
 * throws and the old key is kept.
 */
package com.fenneren.sdk.net.context;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 网络层共享的设备标识和服务器下发的RSA私钥
 */
public class ApplicationContext {

	private static ApplicationContext mInstance;

	public String UDID;
	public PrivateKey privateKey;

	public static synchronized ApplicationContext shareContext() {
		if (mInstance == null) {
			mInstance = new ApplicationContext();
		}
		return mInstance;
	}

	/**
	 * 由base64编码的PKCS#8私钥构造RSA私钥
	 */
	public void constructPrivateKey(String base64Pkcs8) throws Exception {
		byte[] encoded = android.util.Base64.decode(base64Pkcs8, android.util.Base64.DEFAULT);
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
	}
}
