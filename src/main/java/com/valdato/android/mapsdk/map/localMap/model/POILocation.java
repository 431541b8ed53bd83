/*
 * Holds where a POI is: its airport, terminal and floor ids and its coordinates, all kept as
 * strings.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * "location" of a POI: { "airportId", "terminalId", "floorId", "latitude", "longitude" }.
 */
public class POILocation implements Serializable {

	/**
	 * Every field is a String, so Java serialization needs nothing further.
	 */
	private String airportId;
	private String terminalId;
	private String floorId;
	/**
	 * Coordinates stay as the text read; callers parse them when they need numbers.
	 */
	private String latitude;
	private String longitude;

	/**
	 * Leaves every field null, unlike the JSON constructor, which sets all five.
	 */
	public POILocation() {
		super();
	}

	/**
	 * A missing key becomes "".
	 */
	public POILocation(JSONObject jsonObject) {
		super();
		this.setAirportId(jsonObject.optString("airportId"));
		this.setTerminalId(jsonObject.optString("terminalId"));
		this.setFloorId(jsonObject.optString("floorId"));
		this.setLatitude(jsonObject.optString("latitude"));
		this.setLongitude(jsonObject.optString("longitude"));
	}

	public String getAirportId() {
		return airportId;
	}

	public void setAirportId(String airportId) {
		this.airportId = airportId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getFloorId() {
		return floorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
