/*
 * Holds one airport record read from JSON and builds lists of such records. getAirports parses a
 * JSON array string into Airport objects. getExistsAirports filters a list down to entries whose
 * exist value is the string "true"; the other members are plain getters and setters.
 */
package com.valdato.android.mapsdk;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Airport {
	
	private String code;
	private String code4;
	private String name;
	private String exist;
	private String defTerminal;
	private String defFloor;
	private String hot;
	/**
	 * The JSON constructor does not set this, so it stays 0 unless setType is called.
	 */
	private int type;
	
	public Airport() {
		
	}
	
	/**
	 * optString gives an empty string for a missing key instead of throwing, so a partial object
	 * still yields an Airport with blank fields.
	 */
	public Airport(JSONObject jsonObject) {
		code = jsonObject.optString("code");
		code4 = jsonObject.optString("code4");
		name = jsonObject.optString("name");
		exist = jsonObject.optString("exist");
		defTerminal = jsonObject.optString("defTerminal");
		defFloor = jsonObject.optString("defFloor");
		hot = jsonObject.optString("hot");
	}
	
	public static ArrayList<Airport> getAirports(String jsonString) {
		ArrayList<Airport> airports = new ArrayList<Airport>();
		// Only the JSONArray constructor can throw here; on malformed input the catch logs the
		// error and the method returns an empty list, not null.
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			JSONObject jsonObject = null;
			Airport airport = null;
			for (int i = 0, size = jsonArray.length(); i < size; i ++) {
				jsonObject = jsonArray.optJSONObject(i);
				airport = new Airport(jsonObject);
				airports.add(airport);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return airports;
	}
	
	public static ArrayList<Airport> getExistsAirports(ArrayList<Airport> airports) {
		ArrayList<Airport> existsAirports = new ArrayList<Airport>();
		for (Airport airport : airports) {
			Log.i("info", airport.code + " " + airport.exist);
			// The comparison is exact, so "TRUE", "1" or an empty string drops the airport; with
			// the literal on the left, a null exist is dropped too.
			if ("true".equals(airport.getExist())) {
				existsAirports.add(airport);
			}
		}
		return existsAirports;
	}
	
	public String getCode() {
		return code;
    }
	public void setCode(String code) {
		this.code = code;
    }
	public String getCode4() {
		return code4;
    }
	public void setCode4(String code4) {
		this.code4 = code4;
    }
	public String getName() {
		return name;
    }
	public void setName(String name) {
		this.name = name;
    }
	public String getExist() {
		return exist;
    }
	public void setExist(String exist) {
		this.exist = exist;
    }
	public String getDefTerminal() {
		return defTerminal;
    }
	public void setDefTerminal(String defTerminal) {
		this.defTerminal = defTerminal;
    }
	public String getDefFloor() {
		return defFloor;
    }
	public void setDefFloor(String defFloor) {
		this.defFloor = defFloor;
    }
	public String getHot() {
		return hot;
    }
	public void setHot(String hot) {
		this.hot = hot;
    }
	public int getType() {
		return type;
    }
	public void setType(int type) {
		this.type = type;
    }
}
