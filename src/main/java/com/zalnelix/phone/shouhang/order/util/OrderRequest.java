/*
 * Turns server JSON responses into order objects. getOrderDetail builds a TripOrderDetail from the
 * tripOrderDetail object, reading scalar fields by key and mapping the flight, passenger and
 * insurance arrays with Gson. getOrderReturnList maps a passengers array, and OrderListByUid
 * flattens a tripOrders array into maps for list display. Each of these three methods reads
 * strings through getJsonStringByKey, which turns absent or null values into empty strings. One
 * shared instance is obtained through getAgency.
 */
package com.zalnelix.phone.shouhang.order.util;

import android.content.Context;

import com.google.gson.Gson;
import com.zalnelix.phone.shouhang.order.bean.Delivery;
import com.zalnelix.phone.shouhang.order.bean.InsuresBean;
import com.zalnelix.phone.shouhang.order.bean.ReturnContactor;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripFlight;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripOrder;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripPassenger;
import com.zalnelix.phone.shouhang.order.bean.TripOrderDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequest {
	/**
	 * Shared instance, created on the first getAgency call.
	 */
	private static OrderRequest agency = null;
	private Context context = null;

	private OrderRequest(Context mContext) {
		context = mContext;
	}

	/**
	 * The context given on the first call is the only one used; later arguments are ignored. The
	 * application context is stored so the shared instance does not keep an Activity alive.
	 */
	public static OrderRequest getAgency(Context mContext) {
		if (agency == null)
			agency = new OrderRequest(mContext.getApplicationContext());
		return agency;
	}

	/**
	 * 解析订单详情
	 */
	public TripOrderDetail getOrderDetail(JSONObject jsons) {
		// Returns null for null input or when any required key (tripOrderDetail, returnContactor,
		// returnTripFlight, returnTripPassenger, insures) is missing, since getJSONObject and
		// getJSONArray throw JSONException and the catch discards the partly built object.
		TripOrderDetail temp = null;
		JSONObject jsonObject;
		Gson gson;
		if (jsons != null) {
			try {
				jsonObject = jsons.getJSONObject("tripOrderDetail");
				if (jsonObject != null) {
					temp = new TripOrderDetail();

					temp.tripType = OrderRequest.getJsonStringByKey(jsonObject,
							"tripType");
					temp.mtotalMoney = OrderRequest.getJsonStringByKey(
							jsonObject, "mtotalMoney");
					temp.mmemberId = OrderRequest.getJsonStringByKey(jsonObject,
							"mmemberId");
					temp.mtripNum = OrderRequest.getJsonStringByKey(jsonObject,
							"mtripNum");
					temp.mcreateDate = OrderRequest.getJsonStringByKey(jsonObject,
							"mcreateDate");
					temp.morderStatus = OrderRequest.getJsonStringByKey(jsonObject,
							"morderStatus");
					temp.mpayChannel = OrderRequest.getJsonStringByKey(jsonObject,
							"mpayChannel");
					temp.mtotalAirportTax = OrderRequest.getJsonStringByKey(jsonObject,
							"mtotalAirportTax");
					temp.mtotalTicketPrice = OrderRequest.getJsonStringByKey(jsonObject,
							"mtotalTicketPrice");
					temp.mtotalPromotion = OrderRequest.getJsonStringByKey(jsonObject,
							"mtotalPromotion");


					JSONObject tmpJson = jsonObject
							.getJSONObject("returnContactor");
					if (tmpJson != null) {
						temp.returnContactor = new ReturnContactor();
						temp.returnContactor.id = OrderRequest
								.getJsonStringByKey(tmpJson, "id");
						temp.returnContactor.memberId = OrderRequest
								.getJsonStringByKey(tmpJson, "memberId");
						temp.returnContactor.firstname = OrderRequest
								.getJsonStringByKey(tmpJson, "firstname");
						temp.returnContactor.surname = OrderRequest
								.getJsonStringByKey(tmpJson, "surname");
						temp.returnContactor.mobile = OrderRequest
								.getJsonStringByKey(tmpJson, "mobile");
						temp.returnContactor.fixTelphone = OrderRequest
								.getJsonStringByKey(tmpJson, "fixTelphone");
						temp.returnContactor.email = OrderRequest
								.getJsonStringByKey(tmpJson, "email");
						temp.returnContactor.address = OrderRequest
								.getJsonStringByKey(tmpJson, "address");
						temp.returnContactor.areaCode = OrderRequest
								.getJsonStringByKey(tmpJson, "areaCode");
					}

					// Each array is serialized back to text and parsed by Gson, which fills beans
					// by matching JSON keys to public field names; unmatched keys are ignored and
					// missing ones leave fields null.
					gson = new Gson();
					String str = jsonObject.getJSONArray("returnTripFlight")
							.toString();
					temp.returnTripFlight = null;
					ReturnTripFlight[] tmparray = gson.fromJson(str,
							ReturnTripFlight[].class);
					temp.returnTripFlight = tmparray;

					str = jsonObject.getJSONArray("returnTripPassenger")
							.toString();
					temp.returnTripPassenger = null;
					ReturnTripPassenger[] passenger = gson.fromJson(str,
							ReturnTripPassenger[].class);
					temp.returnTripPassenger = passenger;

					str = jsonObject.getJSONArray("insures")
							.toString();
					temp.insures = null;
					InsuresBean[] tmpInsures = gson.fromJson(str,
							InsuresBean[].class);
					temp.insures = tmpInsures;

					// Delivery is optional: isNull is true when the key is absent or holds JSON
					// null, and then delivery stays null.
					if (!jsonObject.isNull("delivery")) {
						tmpJson = jsonObject.getJSONObject("delivery");
						if (tmpJson != null) {
							temp.delivery = new Delivery();

							// An absent type becomes "", replacing the bean's default "0".
							temp.delivery.type = OrderRequest
									.getJsonStringByKey(tmpJson, "type");
							temp.delivery.name = OrderRequest
									.getJsonStringByKey(tmpJson, "name");
							temp.delivery.mobileNo = OrderRequest
									.getJsonStringByKey(tmpJson, "mobileNo");
							temp.delivery.deliveryAddress = OrderRequest
									.getJsonStringByKey(tmpJson, "deliveryAddress");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				temp = null;
			}
		}

		return temp;
	}

	public ReturnTripOrder[] getOrderReturnList(JSONObject jsons) {

		// Maps the passengers array, including each passenger's nested segs, onto ReturnTripOrder
		// beans; returns null when jsons is null or the array is missing.
		ReturnTripOrder[] temp = null;
		Gson gson;
		if (jsons != null) {
			try {

				gson = new Gson();
				String str = jsons.getJSONArray("passengers").toString();
				temp = gson.fromJson(str, ReturnTripOrder[].class);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return temp;
	}

	/**
	 * 解析订单列表
	 */
	public ArrayList<HashMap<String, Object>> OrderListByUid(JSONObject jsons) {
		// Each order becomes a map holding its seven top-level strings plus "flights", a list of
		// maps with four strings per segment. For example, an order with two flights yields a
		// "flights" list of size two.
		ArrayList<HashMap<String, Object>> list = null;
		JSONObject temp;
		JSONArray fl,arr;
		HashMap<String, Object> flight;
		HashMap<String, String> segment;
		ArrayList<HashMap<String, String>> flightList;
		if (jsons != null) {
			try {
				arr = jsons.getJSONArray("tripOrders");

				if (arr != null) {
					// The list exists before the loop, so a JSONException partway through returns
					// the orders parsed so far rather than null.
					list = new ArrayList<HashMap<String, Object>>();

					for (int i = 0; i < arr.length(); i++) {
						flight = new HashMap<String, Object>();
						flightList = new ArrayList<HashMap<String, String>>();
						// An element that is not an object raises ClassCastException, which this
						// method does not catch.
						temp = (JSONObject) arr.get(i);
						
						fl = temp.getJSONArray("flights");
						

						for (int j = 0; j < fl.length(); j++) {
							segment = new HashMap<String, String>();
							JSONObject jsonObject = (JSONObject) fl.get(j);

							segment.put("mdepartureAirport", getJsonStringByKey(jsonObject, "mdepartureAirport"));
							segment.put("marrivalAirport", getJsonStringByKey(jsonObject, "marrivalAirport"));
							segment.put("mflightNum", getJsonStringByKey(jsonObject, "mflightNum"));
							segment.put("mdepartureDate", getJsonStringByKey(jsonObject, "mdepartureDate"));

							flightList.add(segment);
						}

						flight.put("flights", flightList);

						flight.put("id", getJsonStringByKey(temp, "id"));
						flight.put("tripType", getJsonStringByKey(temp, "tripType"));
						flight.put("mcreateDate", getJsonStringByKey(temp, "mcreateDate"));
						flight.put("mtotalMoney", getJsonStringByKey(temp, "mtotalMoney"));
						flight.put("morderStatus", getJsonStringByKey(temp, "morderStatus"));
						flight.put("mmemberId", getJsonStringByKey(temp, "mmemberId"));
						flight.put("mtripNum", getJsonStringByKey(temp, "mtripNum"));

						list.add(flight);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Returns "" when the key is absent or JSON null; otherwise getString coerces non-strings, so
	 * 120.5 becomes "120.5", and noNull clears placeholder texts.
	 */
	public static String getJsonStringByKey(JSONObject jsonObject, String key) {
		String rtnStr ="";
		if(jsonObject.isNull(key)){
			rtnStr ="";
		}else{
			try {
				rtnStr = noNull(jsonObject.getString(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rtnStr;
	}

	/**
	 * Treats null and the literal strings "null" and "(null)" as empty; any other value, including
	 * "NULL", is returned unchanged.
	 */
	public static String noNull(String str){
		String rtnStr = "";
		if (str == null || str.equals("null") || str.equals("(null)")) {
			rtnStr = "";
		}else{
			rtnStr = str;
		}
		return rtnStr;
	}
}
