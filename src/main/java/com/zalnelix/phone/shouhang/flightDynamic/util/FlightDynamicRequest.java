/*
 * A lazily created, shared instance that turns the "flightList" array of a JSON response into
 * FlightDynamicBean objects using Gson. The result is null if the response is null, or if the
 * array is missing or not an array; in those last two cases the stack trace is printed.
 */
package com.zalnelix.phone.shouhang.flightDynamic.util;

import android.content.Context;

import com.google.gson.Gson;
import com.zalnelix.phone.shouhang.flightDynamic.bean.FlightDynamicBean;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightDynamicRequest {

	private Context context = null;
	private static FlightDynamicRequest agency = null;

	private FlightDynamicRequest(Context context) {
		this.context = context;
	}

	public static FlightDynamicRequest getAgency(Context context) {
		if (agency == null) {
			// Storing the application context rather than the caller's keeps this long-lived
			// instance from holding on to an activity. After the first call, the context argument
			// is ignored.
			agency = new FlightDynamicRequest(context.getApplicationContext());
		}
		return agency;
	}

	public FlightDynamicBean[] getFlightDynamicDetail(JSONObject jsons) {
		FlightDynamicBean[] temp = null;
		if (jsons != null) {
			try {
				Gson gson = new Gson();
				// Re-serializing the array lets Gson map it straight to a bean array in a single
				// call.
				String json = jsons.getJSONArray("flightList").toString();
				temp = gson.fromJson(json, FlightDynamicBean[].class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

}
