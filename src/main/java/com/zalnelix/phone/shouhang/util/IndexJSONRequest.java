package com.zalnelix.phone.shouhang.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalnelix.phone.shouhang.bean.MemeberCount;

public class IndexJSONRequest {

	/**
	 * The member's counts (memberRecord reply); null when the text is not such JSON.
	 */
	public static MemeberCount getMemberCount(String json) {
		try {
			return new Gson().fromJson(json, MemeberCount.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
