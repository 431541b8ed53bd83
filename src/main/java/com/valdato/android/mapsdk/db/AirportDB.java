/*
 * Holds one airport row's four text columns, filled field by field or from a JSON object whose
 * keys match the field names.
 */
package com.valdato.android.mapsdk.db;

import org.json.JSONObject;

public class AirportDB {
	
	public String threeCode;
	public String airportname;
	public String airportShort;
	public String fourCode;

	public AirportDB() {
		super();
	}
	
	/**
	 * optString yields an empty string rather than null for a missing key.
	 */
	public AirportDB(JSONObject json) {
		this.threeCode = json.optString("threeCode");
		this.airportname = json.optString("airportname");
		this.airportShort = json.optString("airportShort");
		this.fourCode = json.optString("fourCode");
	}
	
	
	
}
