/*
 * Parses one page of comment query results into a result code, the total comment count and a list
 * of CommentData built from each object in the rsObject array.
 */
package com.valdato.android.mapsdk.bussiness.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一页评论查询结果，来自poiComment/query的result：
 * {"code":"1","count":"评论总数","rsObject":[评论...]}
 * 
 * result为null（回复解析不了）时，code为null，总数为0，列表为空。
 */
public class CommentDatas {

	private String code;
	/** 该POI的评论总数 */
	private int size;
	private ArrayList<CommentData> commentDatas = new ArrayList<CommentData>();

	public CommentDatas(JSONObject result) {
		if (result == null) {
			return;
		}
		// The null fallback keeps code null, not "", when the field is missing.
		code = result.optString("code", null);
		// A missing or non-numeric count becomes 0. A count sent as a numeric string is still read
		// as a number.
		size = result.optInt("count");
		JSONArray array = result.optJSONArray("rsObject");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Array entries that are not JSON objects are skipped, so the list can be shorter
				// than the array.
				if (item != null) {
					commentDatas.add(new CommentData(item));
				}
			}
		}
	}

	public String getCode() {
		return code;
	}

	public int getSize() {
		return size;
	}

	public ArrayList<CommentData> getCommentDatas() {
		return commentDatas;
	}
}
