/*
 * The signed-in member as stored by the login screens: a member is logged in while login_userid
 * holds an id (logging out blanks it), and login_password is the password given at login.
 */
package com.zalnelix.phone.shouhang.util;

import android.content.Context;
import android.text.TextUtils;

public class UserService {

	private static UserService service;

	public static UserService getService() {
		if (service == null) {
			service = new UserService();
		}
		return service;
	}

	private UserService() {
	}

	public boolean isLogin(Context context) {
		return !TextUtils.isEmpty(PreferenceUtil.getShared(context, "login_userid", ""));
	}

	public String getCurrentPassword(Context context) {
		return PreferenceUtil.getShared(context, "login_password", "");
	}
}
