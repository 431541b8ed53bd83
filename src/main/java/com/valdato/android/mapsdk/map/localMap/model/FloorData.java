/*
 * Holds one floor's name, number, uid and alias, read from a JSON object or set through the
 * setters.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import org.json.JSONException;
import org.json.JSONObject;

/** 地图楼层数据 (one entry of a terminal's "floor" array in airport.json) */
public class FloorData {
	private String name;
	/**
	 * The floor number is kept as the JSON string, not parsed.
	 */
	private String no;
	private String uid;
	private String alias;

	/**
	 * Leaves every field null, while the JSON constructor always sets all four.
	 */
	public FloorData() {
		super();
	}

	/**
	 * Keys "name", "no", "uid", "alias"; a missing key becomes "".
	 */
	public FloorData(JSONObject floorObj) throws JSONException {
		super();
		this.setName(floorObj.optString("name"));
		this.setNo(floorObj.optString("no"));
		this.setUid(floorObj.optString("uid"));
		this.setAlias(floorObj.optString("alias"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
