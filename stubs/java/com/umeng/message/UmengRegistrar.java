// Stand-in for Umeng's push class com.umeng.message.UmengRegistrar (not served by a registry):
// with no push service the device is never registered, so its registration id is "".
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	private UmengRegistrar() {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}
}
