/*
 * Static helpers that move bytes between streams, strings and files. The write methods all go
 * through writeDataToPath(InputStream, String), which creates missing parent folders, copies in 4
 * KB chunks and closes both streams. Failures there are printed and not rethrown.
 */
package com.valdato.android.mapsdk.bussiness.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具类
 * 
 * 读方法把异常交给调用者；写和复制方法在失败时只打印异常，写文件前会建好上级目录。
 */
public class FileSystemAPI {

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 读完输入流并按UTF-8转成字符串，读完后关闭流
	 */
	public static String inputStreamToString(InputStream is) throws IOException {
		return inputStreamToString(is, DEFAULT_CHARSET);
	}

	/**
	 * 读完输入流并按给定编码转成字符串，读完后关闭流
	 */
	public static String inputStreamToString(InputStream is, String charset) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies until read returns -1. A stream that never ends keeps this loop running.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Decoding happens once over all the bytes, so a multi-byte character split across two
			// buffer reads is still decoded whole.
			return new String(bos.toByteArray(), charset);
		} finally {
			// The stream is closed even when reading or decoding throws.
			is.close();
		}
	}

	/**
	 * 打开指定路径的文件
	 */
	public static InputStream readDataWithPath(String path) throws FileNotFoundException {
		// The returned stream is open, and the caller must close it, for example by passing it to
		// inputStreamToString.
		return new FileInputStream(path);
	}

	public static InputStream stringToInputStream(String content) {
		// getBytes() with no argument uses the platform default charset, not DEFAULT_CHARSET.
		return byteToInputStream(content.getBytes());
	}

	public static InputStream byteToInputStream(byte[] data) {
		return new ByteArrayInputStream(data);
	}

	/**
	 * 把输入流写到指定路径（覆盖原文件），写完后关闭输入流
	 */
	public static void writeDataToPath(InputStream is, String path) {
		OutputStream os = null;
		try {
			// If opening fails, the exception is printed below and os stays null, which close
			// accepts.
			os = openForWrite(path);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// Write errors are only logged. A partly written file may be left at path, and the
			// caller gets no signal.
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally, so the input given by the caller is closed even
			// on failure.
			close(os);
			close(is);
		}
	}

	/**
	 * 把字节数组写到指定路径（覆盖原文件）
	 */
	public static void writeDataToPath(byte[] data, String path) {
		writeDataToPath(byteToInputStream(data), path);
	}

	/**
	 * 复制文件，目标已存在时覆盖
	 */
	public static void copy(String src, String dst) {
		try {
			// If src is missing, the exception is caught here and dst is left untouched.
			writeDataToPath(new FileInputStream(src), dst);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static OutputStream openForWrite(String path) throws IOException {
		File parent = new File(path).getParentFile();
		// The mkdirs result is not checked. If it fails, the FileOutputStream below throws and the
		// caller logs that.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// FileOutputStream without an append flag truncates any existing file.
		return new FileOutputStream(path);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
