/*
 * Maps JSON objects into bean arrays and objects: getAirPort reads the "beanlist" array and
 * getStroke the "segments" array. getOtherInfo and getSeat each copy a "segment" object field by
 * field into a SeatSegment, then map one more nested array with Gson. Every method returns null
 * for a null input and prints, rather than rethrows, a JSONException.
 */
package com.zalnelix.phone.shouhang.zhiPlane.util;

import android.content.Context;

import com.google.gson.Gson;
import com.zalnelix.phone.shouhang.zhiPlane.bean.OtherInfo;
import com.zalnelix.phone.shouhang.zhiPlane.bean.SeatBig;
import com.zalnelix.phone.shouhang.zhiPlane.bean.SeatSegment;
import com.zalnelix.phone.shouhang.zhiPlane.bean.Seats;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiAirPort;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiPlanePassenger;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiStroke;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * shouhang zhiPlane
 */
public class ZhiPlaneParse {
	private Context context = null;
	private static ZhiPlaneParse agency = null;

	private ZhiPlaneParse(Context context) {
		this.context = context;
	}

	/** 获取对象实例 */
	public static ZhiPlaneParse getAgency(Context context) {
		if (agency == null) {
			agency = new ZhiPlaneParse(context.getApplicationContext());
		}
		return agency;
	}

	/**
	 * 返回机场接口
	 */
	public ZhiAirPort[] getAirPort(JSONObject jsons){
		// Stays null when jsons is null or has no "beanlist" array, because getJSONArray throws
		// JSONException for a missing or non-array key and the catch only logs it; an empty array
		// gives an empty ZhiAirPort array.
		ZhiAirPort[] bean = null;
		if (jsons != null) {
			Gson gson = new Gson();
			try {
				String str = jsons.getJSONArray("beanlist").toString();
				if (str != null ) {
					bean = gson.fromJson(str, ZhiAirPort[].class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	/**
	 * 返回航程接口 ZhiStroke
	 */
	public ZhiStroke[] getStroke(JSONObject jsons){
		ZhiStroke[] bean = null;
		if (jsons != null) {
			Gson gson = new Gson();
			try {
				String str = jsons.getJSONArray("segments").toString();
				if (str != null) {
					// Gson fills each ZhiStroke by matching JSON keys to field names and skips
					// keys that have no matching field.
					bean = gson.fromJson(str, ZhiStroke[].class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	public OtherInfo getOtherInfo(JSONObject jsons) {
		OtherInfo bean = null;
		if (jsons != null) {
			Gson gson = new Gson();
			// The bean exists before parsing starts, so a JSONException part-way through returns a
			// partly filled OtherInfo rather than null; for example, a segment without "cabin"
			// keeps the earlier segment fields and leaves passenger null.
			bean = new OtherInfo();
			try {
				// Every listed key must be present in "segment", because getString throws on a
				// missing key and the copy stops at that field.
				JSONObject tmpJson = jsons.getJSONObject("segment");
				bean.segment = new SeatSegment();
				bean.segment.orgAirp = tmpJson.getString("orgAirp");
				bean.segment.dstAirp = tmpJson.getString("dstAirp");
				bean.segment.orgCity = tmpJson.getString("orgCity");
				bean.segment.dstCity = tmpJson.getString("dstCity");
				bean.segment.orgAirpCode = tmpJson.getString("orgAirpCode");
				bean.segment.segIndex = tmpJson.getString("segIndex");
				bean.segment.takeoffDate = tmpJson.getString("takeoffDate");
				bean.segment.takeoffTime = tmpJson.getString("takeoffTime");
				bean.segment.flightNo = tmpJson.getString("flightNo");
				bean.segment.ticketStatus = tmpJson.getString("ticketStatus");
				bean.segment.airline = tmpJson.getString("airline");
				bean.segment.tktNo = tmpJson.getString("tktNo");
				bean.segment.psgName = tmpJson.getString("psgName");
				bean.segment.psgType = tmpJson.getString("psgType");
				bean.segment.cabin = tmpJson.getString("cabin");
				// "passenger" is read from the top-level object, not from "segment".
				String str = jsons.getJSONArray("passenger").toString();
				if (str != null) {
					bean.passenger = gson.fromJson(str, ZhiPlanePassenger[].class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	public SeatBig getSeat(JSONObject jsons) {
		SeatBig bean = null;
		if (jsons != null) {
			Gson gson = new Gson();
			// Follows the same partial-result rule as getOtherInfo: the "segment" copy runs first,
			// then the four top-level strings, then "seats". A failure at any step keeps whatever
			// was already assigned.
			bean = new SeatBig();
			try {
				JSONObject tmpJson = jsons.getJSONObject("segment");
				bean.segment = new SeatSegment();
				bean.segment.orgAirp = tmpJson.getString("orgAirp");
				bean.segment.dstAirp = tmpJson.getString("dstAirp");
				bean.segment.orgCity = tmpJson.getString("orgCity");
				bean.segment.dstCity = tmpJson.getString("dstCity");
				bean.segment.orgAirpCode = tmpJson.getString("orgAirpCode");
				bean.segment.segIndex = tmpJson.getString("segIndex");
				bean.segment.takeoffDate = tmpJson.getString("takeoffDate");
				bean.segment.takeoffTime = tmpJson.getString("takeoffTime");
				bean.segment.flightNo = tmpJson.getString("flightNo");
				bean.segment.ticketStatus = tmpJson.getString("ticketStatus");
				bean.segment.airline = tmpJson.getString("airline");
				bean.segment.tktNo = tmpJson.getString("tktNo");
				bean.segment.psgName = tmpJson.getString("psgName");
				bean.segment.psgType = tmpJson.getString("psgType");
				bean.segment.cabin = tmpJson.getString("cabin");
				bean.tktNum = jsons.getString("tktNum");
				bean.psgNames = jsons.getString("psgNames");
				bean.seatImg = jsons.getString("seatImg");
				bean.uniqueCode = jsons.getString("uniqueCode");
				String str = jsons.getJSONArray("seats").toString();
				if (str != null) {
					bean.seats = gson.fromJson(str, Seats[].class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
}
