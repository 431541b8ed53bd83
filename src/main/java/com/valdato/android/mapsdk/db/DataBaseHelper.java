/*
 * Opens the shared SQLite database and, when the file is first created, defines its eight tables.
 * These hold map versions, download lists and states, POIs, search history and airports. Both DAOs
 * construct this helper with DB_NAME and DB_VERSION.
 */
package com.valdato.android.mapsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 * 
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "airportDB";
	public static final int DB_VERSION = 1;

	public DataBaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet. IF NOT EXISTS
	 * keeps each statement harmless if a table is already present. Every column is varchar, so
	 * numeric-looking values such as numstar, latitude and longitude are stored as text.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlMapVersion = "CREATE TABLE IF NOT EXISTS MapVersion ( threeCode varchar(20),"
				+ "sdkVersion varchar(20),mapVersion varchar(20))";
		String sqlDownLoadList = "CREATE TABLE IF NOT EXISTS MapDownLoadList ( threeCode varchar(20),"
				+ "mapVersion varchar(20),downLoadAddress varchar(100),hashCode varchar(50))";
		String sqldownloadAll = "CREATE TABLE IF NOT EXISTS AllMapDownLoadList ( threeCode varchar(20),"
				+ "mapVersion varchar(20),downLoadAddress varchar(100),hashCode varchar(50))";
		String sqlDownloadState = "CREATE TABLE IF NOT EXISTS DownloadState ( threeCode varchar(20),"
				+ "mapVersion varchar(20),downLoadState varchar(100))";
		String alreadyDownload = "CREATE TABLE IF NOT EXISTS MapAlreadyDownLoadList ( threeCode varchar(20),"
				+ "mapVersion varchar(20),downLoadAddress varchar(100),hashCode varchar(50))";
		String sqlPOI = "CREATE TABLE IF NOT EXISTS POI (threeCode varchar(20),terminal varchar(20),"
				+ "floor varchar(20),uid varchar(20)," + "title varchar(20),thumb varchar(20),"
				+ "promotion varchar(20),numstar varchar(20)," + "icon varchar(20),areaStr varchar(20),"
				+ "airportId varchar(20),terminalId varchar(20)," + "floorId varchar(20),latitude varchar(20),"
				+ "longitude varchar(20),primaryStr varchar(20),sub varchar(20),level varchar(20),alias varchar(20))";
		// The table name HostorySearch must match the string used in HistorySearchDao.
		String sqlSearch = "CREATE TABLE IF NOT EXISTS HostorySearch (searchContent varchar(20),time varchar(20))";
		String sqlAirport = "CREATE TABLE IF NOT EXISTS Airport ( threeCode varchar(20),"
				+ "airportname varchar(20),airportShort varchar(20)," + "fourCode varchar(20) )";

		db.execSQL(sqlMapVersion);
		db.execSQL(sqlDownLoadList);
		db.execSQL(sqlDownloadState);
		db.execSQL(sqldownloadAll);
		db.execSQL(alreadyDownload);
		db.execSQL(sqlPOI);
		db.execSQL(sqlSearch);
		db.execSQL(sqlAirport);
	}

	/**
	 * Raising DB_VERSION makes existing installs call this method. Because it is empty, tables or
	 * columns added to onCreate would not appear on those installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
