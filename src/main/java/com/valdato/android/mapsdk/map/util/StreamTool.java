/*
 * Collects all bytes of an input stream into one array.
 */
package com.valdato.android.mapsdk.map.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed even when a read fails; the exception then propagates and no
			// bytes are returned.
			is.close();
		}
		return os.toByteArray();
	}
}
