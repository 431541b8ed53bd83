/*
 * Holds one map version entry parsed from JSON: code, version, name and size as strings, plus a
 * manifest map copied from the nested "manifest" object, one entry per key with its value as a
 * string.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionListItem {
	private String code;
	private String mapVersion;
	private String name;
	private String size;
	private HashMap<String, String> manifest;


	public VersionListItem() {
		super();
	}
	public VersionListItem(JSONObject VersionObject) {
		super();
		this.setCode(VersionObject.optString("code"));
		this.setMapVersion(VersionObject.optString("mapVersion"));
		this.setName(VersionObject.optString("name"));
		this.setSize(VersionObject.optString("size"));

		// Created before the JSON is checked, so after this constructor getManifest is never null,
		// only empty when "manifest" is missing or not an object; the no-argument constructor
		// leaves it null.
		manifest = new HashMap<String, String>();
		
		JSONObject manifestObj=VersionObject.optJSONObject("manifest");
		Log.i("info", "manifestObj="+manifestObj);
		if (manifestObj != null) {
			JSONArray cityArr=manifestObj.names();
			// names() is null for an empty object
			if (cityArr != null) {
				int cl=cityArr.length();
				for (int i = 0; i < cl; i++) {
					String cityName=cityArr.optString(i);
					// optString returns the value's string form, so a non-string value such as a
					// number is stored as its text.
					String downloadAdress=manifestObj.optString(cityName);
					manifest.put(cityName, downloadAdress);
				}
			}
		}
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMapVersion() {
		return mapVersion;
	}
	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public HashMap<String, String> getManifest() {
		return manifest;
	}
	public void setManifest(HashMap<String, String> manifest) {
		this.manifest = manifest;
	}


}
