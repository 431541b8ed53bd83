/*
 * Holds one POI comment, filled either through setters or from a JSON object. Some JSON keys map
 * to differently named fields: author becomes user, id becomes targetId and numStar becomes
 * startNum. Each key is read only when it is present. A nested timestamp object is handed to
 * CommentDataTimeStamp.
 */
package com.valdato.android.mapsdk.bussiness.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * poi评论的
 * 
 * 
 */
public class CommentData implements Serializable {

	private String user;
	private String avgFee;
	private String text;
	private String targetId;
	private String startNum;
	private String poiId;
	private CommentDataTimeStamp timestamp;

	public CommentData() {
		
	}
	
	/**
	 * Missing keys leave their fields null. A JSONException, for example when timestamp is not an
	 * object, is printed and ends parsing. Fields read before the failure keep their values. A
	 * null jsonObject is not caught.
	 */
	public CommentData(JSONObject jsonObject) {
		try {
			if (jsonObject.has("author")) {
				this.user = jsonObject.getString("author");
			}
			if (jsonObject.has("avgFee")) {
				this.avgFee = jsonObject.getString("avgFee");
			}
			if (jsonObject.has("id")) {
				this.targetId = jsonObject.getString("id");
			}
			// getString coerces a numeric value, so numStar 4 is stored as "4".
			if (jsonObject.has("numStar")) {
				this.startNum = jsonObject.getString("numStar");
			}
			if (jsonObject.has("poiId")) {
				this.poiId = jsonObject.getString("poiId");
			}
			if (jsonObject.has("text")) {
				this.text = jsonObject.getString("text");
			}
			if (jsonObject.has("timestamp")) {
				this.timestamp = new CommentDataTimeStamp(jsonObject.getJSONObject("timestamp"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getText() {
		return text;
	}

	public String getAvgFee() {
		return avgFee;
	}

	public void setAvgFee(String avgFee) {
		this.avgFee = avgFee;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	public CommentDataTimeStamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(CommentDataTimeStamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getStartNum() {
		return startNum;
	}

	public void setStartNum(String startNum) {
		this.startNum = startNum;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	
}
