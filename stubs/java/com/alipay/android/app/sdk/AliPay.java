// Stand-in for Alipay's client SDK class com.alipay.android.app.sdk.AliPay (not served by a
// registry). It takes no payment: pay answers at once with resultStatus 4000 (payment failed) in
// Alipay's result form "resultStatus={..};memo={..};result={..}".
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	public AliPay(Activity activity, Handler handler) {
	}

	/** Blocking in the real SDK, so callers run it off the main thread; this one returns at once. */
	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={payment failed};result={}";
	}
}
