// Stand-in for UnionPay's com.unionpay.UPPayAssistEx (not served by a registry). It plays an
// installed pay plugin that takes no payment: startPay returns 0 and then hands the activity's
// onActivityResult an intent whose "pay_result" is "fail", as the plugin reports a failed
// payment.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

	private static final int REQUEST_CODE = 10;

	private UPPayAssistEx() {
	}

	/** Returns 0 (plugin present); -1 would mean not installed, 2 an upgrade needed. */
	public static int startPay(final Activity activity, String spId, String sysProvider,
			String orderInfo, String mode) {
		final Intent data = new Intent();
		data.putExtra("pay_result", "fail");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliverResult(activity, data);
			}
		});
		return 0;
	}

	/** The plugin is present (startPay never asks for it), so there is nothing to install. */
	public static void installUPPayPlugin(Context context) {
	}

	private static void deliverResult(Activity activity, Intent data) {
		try {
			Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
					int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
			onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
