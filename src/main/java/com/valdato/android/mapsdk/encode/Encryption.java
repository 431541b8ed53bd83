package com.valdato.android.mapsdk.encode;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64 of the map-service bodies and of the map package files (airport.json, poi.json, ...):
 * Base64 text in (line breaks allowed), the UTF-8 text it carries out. Null in, null out;
 * Base64 the decoder refuses (bad padding) gives null.
 */
public class Encryption {

	public static String getStringFormBase64(String base64) {
		if (base64 == null) {
			return null;
		}
		try {
			return new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the whole file as Base64 text and decodes it; null when the file can't be read.
	 */
	public static String getFromFileBASE64(File file) {
		if (file == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return getStringFormBase64(os.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
