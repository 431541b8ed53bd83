/*
 * Builds a rest-room detail from a JSON object: text fields are read leniently, and each priceList
 * entry becomes a PriceListItem with its time and price.
 */
package com.valdato.android.mapsdk.bussiness.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计时休息室（客房）详情，来自commodity/queryCommodityInfo的rsObject
 * 
 * JSON：{"name","newPrice","bathRoom","images"(逗号分隔),"description",
 * "priceList":[{"time","price"}]}
 */
public class HouseDetail implements Serializable {

	private String name;
	private String newPrice;
	private String bathRoom;
	private String images;
	private String description;
	private ArrayList<PriceListItem> priceList;

	/**
	 * @throws JSONException 没有priceList数组时
	 */
	public HouseDetail(JSONObject rsObject) throws JSONException {
		// optString returns "" for a missing key, so these fields are never null after
		// construction.
		name = rsObject.optString("name");
		newPrice = rsObject.optString("newPrice");
		bathRoom = rsObject.optString("bathRoom");
		// images stays a single string. Splitting it on commas is left to the caller.
		images = rsObject.optString("images");
		description = rsObject.optString("description");
		priceList = new ArrayList<PriceListItem>();
		// Unlike the fields above, priceList is required: a missing or non-array value aborts
		// construction with JSONException.
		JSONArray array = rsObject.getJSONArray("priceList");
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if any element is not an object, so one malformed entry fails
			// the whole detail.
			JSONObject item = array.getJSONObject(i);
			priceList.add(new PriceListItem(item.optString("time"), item.optString("price")));
		}
	}

	public String getName() {
		return name;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getBathRoom() {
		return bathRoom;
	}

	public String getImages() {
		return images;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<PriceListItem> getPriceList() {
		return priceList;
	}
}
