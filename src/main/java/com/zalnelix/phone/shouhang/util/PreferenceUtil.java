/*
 * String settings kept in the app's default SharedPreferences: the login state (login_userid,
 * login_username, login_password, ...) and the last choices screens remember.
 */
package com.zalnelix.phone.shouhang.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtil {

	public static String getShared(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void updateSetting(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}
}
