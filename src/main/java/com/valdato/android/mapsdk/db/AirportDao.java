/*
 * Stores and reads airport rows in the Airport table that DataBaseHelper creates. A JSON array
 * string is parsed into AirportDB objects, and each one is inserted as its own row. Each reader
 * filters on the threeCode column and returns a whole object, a list, or one column's text. Every
 * method opens a database from the helper and closes it before returning, so no connection is held
 * between calls.
 */
package com.valdato.android.mapsdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportDao {

	private DataBaseHelper helper;

	/**
	 * Each DAO builds its own helper, but all of them use the same name and version, so they open
	 * the same database file.
	 */
	public AirportDao(Context context) {
		helper = new DataBaseHelper(context, DataBaseHelper.DB_NAME, DataBaseHelper.DB_VERSION);
	}
	
	/**
	 * The whole string is parsed before the database is opened, so malformed JSON throws before
	 * any row is written. The schema has no unique key, so calling this twice with the same data
	 * stores every airport twice. Each row is its own statement, with no surrounding transaction.
	 */
	public void insertAllAirportToDB(String jsonStr) throws JSONException{
		ArrayList<AirportDB> mapDBs = jsonToAirportDBs(jsonStr);
		SQLiteDatabase db = helper.getWritableDatabase();
		for(AirportDB mapDB : mapDBs){
			String sql = "INSERT INTO Airport( threeCode ,airportname ,airportShort,fourCode )"
					+ "VALUES(?,?,?,?)";
			db.execSQL(
					sql,
					new Object[] { mapDB.threeCode,mapDB.airportname, mapDB.airportShort, mapDB.fourCode});
		}
		db.close();
	}
	
	/**
	 * Reads every column of every row. An empty table gives an empty list, not null.
	 */
	public ArrayList<AirportDB> getAirportDBs(){
		ArrayList<AirportDB> airportDBs = new ArrayList<AirportDB>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("Airport", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			AirportDB airportDB = new AirportDB();
			airportDB.threeCode = cursor.getString(cursor.getColumnIndex("threeCode"));
			airportDB.airportname = cursor.getString(cursor.getColumnIndex("airportname"));
			airportDB.airportShort = cursor.getString(cursor.getColumnIndex("airportShort"));
			airportDB.fourCode = cursor.getString(cursor.getColumnIndex("fourCode"));
			airportDBs.add(airportDB);
		}
		cursor.close();
		db.close();
		return airportDBs;
	}
	
	/**
	 * If no row matches, the caller gets an object from the no-argument constructor, whose fields
	 * are all null. If several rows share the code, only the first one is used.
	 */
	public AirportDB getAirportDBBySZM(String szm){
		AirportDB airportDB = new AirportDB();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("Airport", null, "threeCode=?", new String[]{szm}, null, null, null, null);
		if(cursor.moveToFirst()){
			airportDB.threeCode = cursor.getString(cursor.getColumnIndex("threeCode"));	
			airportDB.airportname = cursor.getString(cursor.getColumnIndex("airportname"));
			airportDB.airportShort = cursor.getString(cursor.getColumnIndex("airportShort"));
			airportDB.fourCode = cursor.getString(cursor.getColumnIndex("fourCode"));
		}
		
		cursor.close();
		db.close();
		return airportDB;
	}
	
	/**
	 * Returns an empty string when nothing matches. Index 0 is airportname because the projection
	 * names only that column.
	 */
	public String getAirportNameBySZM(String szm){
		String res = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("Airport", new String[]{"airportname"}, "threeCode=?", new String[]{szm}, null, null, null, null);
		if(cursor.moveToFirst()){
			res = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return res;
	}
	
	/**
	 * Same lookup as above, but it reads the airportShort column.
	 */
	public String getAirportShortNameBySZM(String szm){
		String res = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("Airport", new String[]{"airportShort"}, "threeCode=?", new String[]{szm}, null, null, null, null);
		if(cursor.moveToFirst()){
			res = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return res;
	}
	
	/**
	 * Same lookup, reading fourCode. The result is empty when the code is absent.
	 */
	public String getAirportSM(String szm){
		String res = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("Airport", new String[]{"fourCode"}, "threeCode=?", new String[]{szm}, null, null, null, null);
		if(cursor.moveToFirst()){
			res = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return res;
	}
	
	
	/**
	 * getJSONObject throws if any element is not an object, and that exception aborts the whole
	 * import.
	 */
	private ArrayList<AirportDB> jsonToAirportDBs(String jsonStr)throws JSONException {
		ArrayList<AirportDB> airportDBs = new ArrayList<AirportDB>();
		JSONArray jsonArray = new JSONArray(jsonStr);
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			AirportDB airportDB = new AirportDB(jsonObject);
			airportDBs.add(airportDB);
		}
		return airportDBs;
	}

}
