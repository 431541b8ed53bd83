/*
 * Returns the upper-cased first non-blank character of a string when it is an ASCII letter (so "
 * bob" gives "B"), and "#" for null, blank or any other input.
 */
package com.zalnelix.phone.shouhang.user.util;

import java.util.regex.Pattern;

public class Alpha {
	public static String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}
}
