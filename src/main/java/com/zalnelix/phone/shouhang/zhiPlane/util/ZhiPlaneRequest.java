/*
 * Turns the "checkrecords" array of a JSON object into a list of maps, one per ZhiPlaneHistory
 * record, so each field can be read by a string key. getHistoryList returns null for a null input
 * or a missing array. Otherwise the list keeps the order of the array.
 */
package com.zalnelix.phone.shouhang.zhiPlane.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiPlaneHistory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * shouhang zhiPlane
 */
public class ZhiPlaneRequest {
	private Context context = null;
	private static ZhiPlaneRequest agency = null;

	private ZhiPlaneRequest(Context context) {
		this.context = context;
	}

	/** 获取对象实例 */
	public static ZhiPlaneRequest getAgency(Context context) {
		if (agency == null) {
			agency = new ZhiPlaneRequest(context.getApplicationContext());
		}
		return agency;
	}

	/** 历史记录 */
	public ArrayList<HashMap<String, Object>> getHistoryList(JSONObject jsons) {
		ArrayList<HashMap<String, Object>> list = null;
		if (jsons != null) {
			try {
				Gson gson = new Gson();
				String str = jsons.getJSONArray("checkrecords").toString();
				ZhiPlaneHistory[] temp = gson.fromJson(str,
						ZhiPlaneHistory[].class);
				// An empty array also yields null rather than an empty list, so callers must
				// null-check in every case.
				if (temp != null && temp.length != 0) {
					list = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < temp.length; i++) {
						// Keys repeat the ZhiPlaneHistory field names exactly, so readers of these
						// maps must use the same strings, e.g. "fligthNum".
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("departDate", temp[i].departDate);
						map.put("departTime", temp[i].departTime);
						map.put("fligthNum", temp[i].fligthNum);
						map.put("departAirport", temp[i].departAirport);
						map.put("arrivalAirport", temp[i].arrivalAirport);
						map.put("checkinStatus", temp[i].checkinStatus);
						map.put("code", temp[i].code);
						map.put("verify", temp[i].verify);
						map.put("recno", temp[i].recno);
						map.put("seatno", temp[i].seatno);
						Log.e("asdfasdf", temp[i].firstname+"--");
						map.put("firstname", temp[i].firstname);
						map.put("tktNo", temp[i].tktNo);
						list.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
