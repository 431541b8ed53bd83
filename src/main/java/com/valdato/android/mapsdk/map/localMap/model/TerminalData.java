/*
 * Holds one terminal's map data, filled either through setters or from a JSON object by the second
 * constructor. That constructor reads every scalar with optString, so a missing key yields an
 * empty string instead of an exception. It turns each element of the "floor" array into a
 * FloorData appended to floorDatas. Coordinates stay strings; each ...Double getter parses its
 * string on demand and returns 0.0 when parsing fails, so a caller cannot tell a failed parse from
 * a real zero.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 地图航站楼数据 */
public class TerminalData {
	private String uid;
	private String name;
	private String latitude;
	private String longitude;
	private String latitudeBottomRight;
	private String latitudeTopleft;
	private String lonitudeBottomRight;
	private String longitudeTopleft;
	private String defaultFloor;
	private String flightArea;
	private String portalLongitude;
	private String portallatitude;

	private ArrayList<FloorData> floorDatas;

	public TerminalData() {
		super();
	}

	/**
	 * Scalar keys never throw here because optString substitutes an empty string; a JSONException
	 * can come from the floor loop, where getJSONObject rejects an element that is not a JSON
	 * object.
	 */
	public TerminalData(JSONObject terminalObj) throws JSONException {
		super();
		this.setName(terminalObj.optString("name"));
		this.setUid(terminalObj.optString("uid"));
		this.setLatitude(terminalObj.optString("latitude"));
		this.setLongitude(terminalObj.optString("longitude"));
		this.setLatitudeBottomRight(terminalObj
				.optString("latitudeBottomRight"));
		this.setLatitudeTopleft(terminalObj.optString("latitudeTopleft"));
		// The key read here is "longitudeBottomRight", spelled differently from this setter; the
		// key string is what the input JSON must contain.
		this.setLonitudeBottomRight(terminalObj
				.optString("longitudeBottomRight"));
		this.setLongitudeTopleft(terminalObj.optString("longitudeTopleft"));
		this.setDefaultFloor(terminalObj.optString("defaultFloor"));
		this.setFlightArea(terminalObj.optString("flightArea"));
		this.setPortalLongitude(terminalObj.optString("portalLongitude"));
		this.setPortallatitude(terminalObj.optString("portallatitude"));

		// The list is created before the array is read, so getFloorDatas returns an empty list,
		// not null, when "floor" is absent or not an array (optJSONArray returns null for both).
		this.setFloorDatas(new ArrayList<FloorData>());
		JSONArray array = terminalObj.optJSONArray("floor");
		if (array != null) {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				FloorData floorData = new FloorData(array.getJSONObject(i));
				// Floors keep the order they have in the JSON array.
				this.getFloorDatas().add(floorData);
			}
		}

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLatitude() {
		return latitude;
	}

	/**
	 * Example: latitude "31.15" gives 31.15; an empty string from a missing JSON key throws
	 * NumberFormatException inside, prints the stack trace and returns the 0.0 default.
	 */
	public double getLatitudeDouble() {
		double res = 0.0d;
		try {
			res = Double.valueOf(this.latitude);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return res;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public double getLongitudeDouble() {
		double res = 0.0d;
		try {
			res = Double.valueOf(this.longitude);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return res;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitudeBottomRight() {
		return latitudeBottomRight;
	}

	public double getLatitudeBottomRightDouble() {
		double res = 0.0d;
		
		try {
			// The raw string is logged before parsing, so a bad value appears in the log next to
			// the printed stack trace.
			Log.i("info", "获取latitudeBottomRight="+this.latitudeBottomRight);
			res = Double.valueOf(this.latitudeBottomRight);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return res;
	}

	public void setLatitudeBottomRight(String latitudeBottomRight) {
		this.latitudeBottomRight = latitudeBottomRight;
	}

	public String getLatitudeTopleft() {
		return latitudeTopleft;
	}

	public double getLatitudeTopleftDouble() {
		double res = 0.0d;
		
		try {
			res = Double.valueOf(this.latitudeTopleft);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return res;
	}

	public void setLatitudeTopleft(String latitudeTopleft) {
		this.latitudeTopleft = latitudeTopleft;
	}

	public String getLongitudeTopleft() {
		return longitudeTopleft;
	}

	public double getLongitudeTopleftDouble() {
		double res = 0.0d;
		
		try {
			res = Double.valueOf(this.longitudeTopleft);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return res;
	}

	public void setLongitudeTopleft(String longitudeTopleft) {
		this.longitudeTopleft = longitudeTopleft;
	}

	public String getLonitudeBottomRight() {
		return lonitudeBottomRight;
	}

	/**
	 * Parses the value read from the JSON key longitudeBottomRight, logging it first as
	 * getLatitudeBottomRightDouble does.
	 */
	public double getLonitudeBottomRightDouble() {
		double res = 0.0d;
		
		try {
			Log.i("info", "获取lonitudeBottomRight="+this.lonitudeBottomRight);
			res = Double.valueOf(this.lonitudeBottomRight);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return res;
	}

	public void setLonitudeBottomRight(String longitudeBottomRight) {
		this.lonitudeBottomRight = longitudeBottomRight;
	}

	public String getDefaultFloor() {
		return defaultFloor;
	}

	public void setDefaultFloor(String defaultFloor) {
		this.defaultFloor = defaultFloor;
	}

	public String getFlightArea() {
		return flightArea;
	}

	public void setFlightArea(String flightArea) {
		this.flightArea = flightArea;
	}

	public String getPortalLongitude() {
		return portalLongitude;
	}

	public double getPortalLongitudeDouble() {
		double res = 0.0d;
		
		try {
			res = Double.valueOf(this.portalLongitude);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return res;
	}

	public void setPortalLongitude(String portalLongitude) {
		this.portalLongitude = portalLongitude;
	}

	public String getPortallatitude() {
		return portallatitude;
	}

	public double getPortallatitudeDouble() {
		double res = 0.0d;
		
		try {
			res = Double.valueOf(this.portallatitude);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return res;
	}

	public void setPortallatitude(String portallatitude) {
		this.portallatitude = portallatitude;
	}

	/**
	 * Returns the list held by this object, not a copy, so a caller's additions change this
	 * terminal's floors; the JSON constructor itself fills the list through this getter.
	 */
	public ArrayList<FloorData> getFloorDatas() {
		return floorDatas;
	}

	public void setFloorDatas(ArrayList<FloorData> floorDatas) {
		this.floorDatas = floorDatas;
	}

}
