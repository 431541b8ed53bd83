/*
 * Writes to the Android log under a fixed tag: the class's simple name or the given string.
 */
package com.zalnelix.phone.shouhang.util;

import android.util.Log;

public class Logger {

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(cls.getSimpleName());
	}

	public static Logger getLogger(String tag) {
		return new Logger(tag);
	}

	public void v(String msg) {
		Log.v(tag, msg);
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}

	public void d(String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public void i(String msg) {
		Log.i(tag, msg);
	}

	public void e(String msg) {
		Log.e(tag, msg);
	}

	public void e(String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
