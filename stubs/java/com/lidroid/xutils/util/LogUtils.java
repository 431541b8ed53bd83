// Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils (no registry serves xUtils): writes to
// android.util.Log, tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	private static String tag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static void d(String content) {
		Log.d(tag(), content);
	}

	public static void e(String content) {
		Log.e(tag(), content);
	}

	public static void e(String content, Throwable tr) {
		Log.e(tag(), content, tr);
	}

	public static void i(String content) {
		Log.i(tag(), content);
	}

	public static void i(String content, Throwable tr) {
		Log.i(tag(), content, tr);
	}

	public static void v(String content) {
		Log.v(tag(), content);
	}
}
