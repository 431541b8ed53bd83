/*
 * Stand-in for the LianLian mobile pay SDK's payer (a billing SDK that cannot be had). It takes no
 * payment: every call answers "not paid" to the caller's handler, as the SDK answers when the
 * payment is not completed.
 */
package com.zalnelix.phone.shouhang.order.util;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

	/**
	 * Starts a payment for the pay content; the result arrives later on the handler as message
	 * what with a JSON string (ret_code, ret_msg). Returns whether the payment was started.
	 */
	public boolean pay(String content4Pay, Handler handler, int what, Activity activity, boolean isTestMode) {
		JSONObject result = new JSONObject();
		try {
			result.put("ret_code", "9999");
			result.put("ret_msg", "支付未完成");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler.sendMessage(handler.obtainMessage(what, result.toString()));
		return true;
	}
}
