// Stand-in for Umeng's update class com.umeng.update.UmengUpdateAgent (not served by a registry):
// there is no update service, so a check always finds no update. Like the real check it answers
// later, on the main looper, to the listener set at that time, with status 1 (no update).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	/** Shows an available update; none is ever found here, so there is nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
