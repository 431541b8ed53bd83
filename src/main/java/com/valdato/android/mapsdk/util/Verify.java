package com.valdato.android.mapsdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature sent as "token" with every map-service call.
 * token = lower-case hex MD5 of the UTF-8 bytes of "k1=v1&k2=v2&...&kn=vn" + appKey, the
 * parameters sorted by name (String order), a null value written as "".
 */
public class Verify {

	public static String getToken(HashMap<String, String> params, String appKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=');
			if (entry.getValue() != null) {
				sb.append(entry.getValue());
			}
		}
		if (appKey != null) {
			sb.append(appKey);
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
