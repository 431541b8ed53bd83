// Stand-in for Umeng's analytics class com.umeng.analytics.MobclickAgent (not served by a
// registry): usage statistics are not collected or sent anywhere, so each call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
