package com.zalnelix.phone.shouhang.util;

import java.util.regex.Pattern;

public class AppUtils {

	/** The e-mail pattern the login and register screens check against. */
	private static final Pattern EMAIL = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

	public static boolean isMatchEmailFormat(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * True if regex matches anywhere in input.
	 */
	public static boolean isFind(String input, String regex) {
		return Pattern.compile(regex).matcher(input).find();
	}
}
