/*
 * Holds where a POI is: the airport, terminal and floor, each as an id and a name, plus
 * coordinates and a location label, all as strings set from the location JSON.
 */
package com.valdato.android.mapsdk.bussiness.model;

/**
 * POI所在的位置（机场、航站楼、楼层和坐标），对应JSON的location
 * 
 * 
 */
public class TheLocation {

	private String airportId;
	/**
	 * The airport code is separate from airportId, and only the code and name are readable.
	 */
	private String airportCode;
	private String airportName;
	private String terminalId;
	private String terminalName;
	private String floorId;
	private String floorName;
	/**
	 * Coordinates stay as strings and have no getters.
	 */
	private String longitude;
	private String latitude;
	private String locationName;

	public void setAirportId(String airportId) {
		this.airportId = airportId;
	}

	public String getAirportCode() {
		return airportCode;
	}

	public void setAirportCode(String airportCode) {
		this.airportCode = airportCode;
	}

	public String getAirportName() {
		return airportName;
	}

	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
