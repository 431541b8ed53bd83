package com.zalnelix.phone.shouhang.order.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of pay parameters.
 */
public class Rsa {

	/**
	 * Signs the UTF-8 bytes of content with SHA1withRSA using a Base64 PKCS#8 private key and
	 * returns the Base64 signature, or null when the key cannot be read.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
