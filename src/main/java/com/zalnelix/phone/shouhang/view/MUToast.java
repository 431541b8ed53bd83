/*
 * Thin wrappers over Toast.makeText for plain text or a string resource; each returns the toast
 * without showing it, so callers must call show().
 */
package com.zalnelix.phone.shouhang.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts.
 */
public class MUToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}
}
