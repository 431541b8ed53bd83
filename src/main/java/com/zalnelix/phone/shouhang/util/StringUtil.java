package com.zalnelix.phone.shouhang.util;

public class StringUtil {

	/**
	 * True for a non-null string that is not empty; with trim, blanks alone count as empty.
	 */
	public static boolean valid(String s, boolean trim) {
		if (s == null) {
			return false;
		}
		return (trim ? s.trim() : s).length() > 0;
	}
}
