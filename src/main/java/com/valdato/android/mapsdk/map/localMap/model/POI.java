/*
 * Models one point of interest for a threeCode, terminal and floor. The JSON constructor copies
 * flat text fields, reads primary and sub from an optional category object, and wraps an optional
 * location object in a POILocation whose ids and coordinates are copied into flat fields. Some
 * setters normalise their input, and getAlias falls back to title, so the values read back are not
 * always the raw JSON text.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * { "thumb": "null", "category": { "primary": "商店", "sub": "水果蔬菜" }, "promotion":
 * "0", "numstar": "0", "icon": "icon", "level": "1", "uid": "4404E",
 * "areaStr": "", "title": "4404E", "location": { "airportId":
 * "00000000-0000-0000-0000-400000010001", "floorId":
 * "00000000-0000-0000-4000-400000001040", "terminalId":
 * "00000000-0000-0000-0000-400000001000", "latitude": "30.58235",
 * "longitude": "103.93723" } },
 * 
 */
public class POI implements Serializable{

	private String threeCode;
	private String terminal;
	private String floor;
	private String uid;
	private String title;
	private String thumb;
	private String promotion;
	private String numstar;
	private String icon;
	private String level;
	private String areaStr;
	private String primary;
	private String sub;
	private String airportId;
	private String floorId;
	private String terminalId;
	private String latitude;
	private String longitude;
	private String alias;
	/**
	 * Both hidden flags start false and change only through their setters; neither constructor
	 * touches them.
	 */
	private boolean ICOHidden;
	private boolean LabelHidden;
	private POILocation location;

	public POI() {
		super();
	}

	public POI(String threeCode, String terminal, String floor, JSONObject jsonObject) {
		super();	
		this.setThreeCode(threeCode);
		this.setTerminal(terminal);
		this.setFloor(floor);
		// optString gives "" for a missing key, so absent text fields become empty strings rather
		// than null.
		this.setUid(jsonObject.optString("uid"));
		this.setTitle(jsonObject.optString("title"));
		this.setThumb(jsonObject.optString("thumb"));
		this.setPromotion(jsonObject.optString("promotion"));
		this.setNumstar(jsonObject.optString("numstar"));
		this.setIcon(jsonObject.optString("icon"));
		this.setLevel(jsonObject.optString("level"));
		this.setAreaStr(jsonObject.optString("areaStr"));
		
		this.setAlias(jsonObject.optString("alias"));
		
		// category and location are expected to be JSON objects when present; when absent,
		// primary, sub, the ids and the coordinates stay null.
		if (jsonObject.has("category")) {
			JSONObject category = jsonObject.optJSONObject("category");
			setPrimary(category.optString("primary"));
			setSub(category.optString("sub"));
		}

		if (jsonObject.has("location")) {
			JSONObject jso = jsonObject.optJSONObject("location");
			this.location = new POILocation(jso);
			// These flat fields are a copy taken here; setLocation later replaces only location
			// and leaves them unchanged.
			this.setAirportId(location.getAirportId());
			this.setTerminalId(location.getTerminalId());
			this.setFloorId(location.getFloorId());
			this.setLatitude(location.getLatitude());
			this.setLongitude(location.getLongitude());
		}

	}

	public String getThreeCode() {
		return threeCode;
	}

	public void setThreeCode(String threeCode) {
		this.threeCode = threeCode;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public String getNumstar() {
		return numstar;
	}

	public void setNumstar(String numstar) {
		// Null becomes "0", so after this setter the star count is never null.
		if (numstar == null) {
			this.numstar = "0";
		} else {
			this.numstar = numstar;
		}
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		// A null icon is ignored, keeping the previous value, which is null by default.
		if (icon != null) {
			this.icon = icon;
		}
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAreaStr() {
		return areaStr;
	}

	public void setAreaStr(String areaStr) {
		if (areaStr == null) {
			this.areaStr = "";
		} else if ("null".equals(areaStr)) {
			this.areaStr = "";
		} else {
			this.areaStr = areaStr;
		}

	}

	public POILocation getLocation() {
		return location;
	}

	public void setLocation(POILocation location) {
		this.location = location;
	}

	public String getAirportId() {
		return airportId;
	}

	public void setAirportId(String airportId) {
		this.airportId = airportId;
	}

	public String getFloorId() {
		return floorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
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

	public String getPrimary() {
		return primary;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public String getAlias() {
		// A null or empty alias is replaced by title and stored, so later calls return that value
		// even if title changes, unless title was empty.
		if ((alias == null || "".equals(alias)) && title!=null) {
			alias = title;
		}
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isICOHidden() {
		return ICOHidden;
	}

	public void setICOHidden(boolean iCOHidden) {
		ICOHidden = iCOHidden;
	}

	public boolean isLabelHidden() {
		return LabelHidden;
	}

	public void setLabelHidden(boolean labelHidden) {
		LabelHidden = labelHidden;
	}

	
}
