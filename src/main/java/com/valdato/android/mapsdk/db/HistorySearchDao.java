/*
 * Records search text with the current time and lists past searches newest first. Failures are
 * printed and swallowed. A failed insert drops the entry silently, and a failed read returns
 * whatever rows were collected before the error.
 */
package com.valdato.android.mapsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class HistorySearchDao {

	private DataBaseHelper helper;

	public HistorySearchDao(Context context) {
		helper = new DataBaseHelper(context, DataBaseHelper.DB_NAME, DataBaseHelper.DB_VERSION);
	}

	/**
	 * Identical text is not merged, so every call adds a new row.
	 */
	public void insert(String object) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("searchContent", object);
			// The time is stored as text, so "time desc" compares strings. That ordering matches
			// numeric order as long as every value has the same number of digits.
			cv.put("time", String.valueOf(System.currentTimeMillis()));
			db.insert("HostorySearch", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public ArrayList<String> getHistorySearchList() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query("HostorySearch", new String[] { "searchContent" }, null, null, null, null,
					"time desc");
			while (cursor.moveToNext()) {
				String content = cursor.getString(0);
				list.add(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}
}
