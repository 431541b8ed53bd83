/*
 * Holds a comment's timestamp, read from a JSON object's "time" field and kept as a string.
 */
package com.valdato.android.mapsdk.bussiness.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的时间戳，对应JSON的timestamp对象；time是毫秒数的数字串
 * 
 * 
 */
public class CommentDataTimeStamp implements Serializable {

	private String time;

	public CommentDataTimeStamp() {

	}

	/**
	 * @throws JSONException 没有time时
	 */
	public CommentDataTimeStamp(JSONObject jsonObject) throws JSONException {
		// getString also accepts a number and returns its text form, so a numeric time is stored
		// as its digits.
		this.time = jsonObject.getString("time");
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
