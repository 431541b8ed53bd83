/*
 * DES (ECB, PKCS5 padding) with the caller's key: the first 8 bytes of the key string. The
 * cipher text goes into URLs unencoded, so encrypt returns it as lower-case hex. The plain text
 * is taken as UTF-8.
 */
package com.zalnelix.phone.shouhang.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESPlus {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final Cipher encryptCipher;

	public DESPlus(String key) throws Exception {
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
	}

	public String encrypt(String plain) throws Exception {
		byte[] bytes = encryptCipher.doFinal(plain.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
