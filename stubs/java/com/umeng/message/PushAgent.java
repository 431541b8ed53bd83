// Stand-in for Umeng's push class com.umeng.message.PushAgent (not served by a registry): there
// is no push service, so enabling it and reporting the app's start do nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
