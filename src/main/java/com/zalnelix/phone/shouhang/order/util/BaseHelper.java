package com.zalnelix.phone.shouhang.order.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;
import com.zalnelix.phone.shouhang.order.bean.PayOrder;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the LianLian pay flow: the sign string of an order, the pay content, the parsed
 * pay result and the result dialog.
 */
public class BaseHelper {

	/**
	 * The order's non-empty fields except the signature, sorted by key and joined as
	 * key=value&amp;key=value: the string the signature covers.
	 */
	public static String sortParam(PayOrder order) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("busi_partner", order.getBusi_partner());
		params.put("dt_order", order.getDt_order());
		params.put("money_order", order.getMoney_order());
		params.put("name_goods", order.getName_goods());
		params.put("no_order", order.getNo_order());
		params.put("notify_url", order.getNotify_url());
		params.put("oid_partner", order.getOid_partner());
		params.put("risk_item", order.getRisk_item());
		params.put("sign_type", order.getSign_type());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null || entry.getValue().equals("")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	/** The object's fields as a JSON object string. */
	public static String toJSONString(Object obj) {
		return new Gson().toJson(obj);
	}

	/** Parses a JSON object; text that is not one gives an empty object. */
	public static JSONObject string2JSON(String str) {
		if (str != null) {
			try {
				return new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	/** A message dialog with one button that closes it. */
	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}
}
