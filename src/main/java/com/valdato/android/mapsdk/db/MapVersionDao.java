/*
 * Stores and reads offline map data keyed by threeCode in a local SQLite database: the current map
 * version, the full download list for an update, the pending download tasks, one download state
 * per code, POI records, and nested airport, terminal and floor data. Every public method is
 * synchronized on the instance and takes its own handle from the shared helper, closing it before
 * returning, so no connection is kept between calls. Most write methods delete the old rows for
 * the same key and insert new ones inside one transaction, so data is replaced rather than
 * appended. Exceptions are printed and swallowed; a failed write ends its transaction without
 * marking it successful, which rolls back the delete as well.
 */
package com.valdato.android.mapsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valdato.android.mapsdk.map.localMap.model.AirportData;
import com.valdato.android.mapsdk.map.localMap.model.FloorData;
import com.valdato.android.mapsdk.map.localMap.model.MapPackageData;
import com.valdato.android.mapsdk.map.localMap.model.MapVersion;
import com.valdato.android.mapsdk.map.localMap.model.POI;
import com.valdato.android.mapsdk.map.localMap.model.POILocation;
import com.valdato.android.mapsdk.map.localMap.model.TerminalData;
import com.valdato.android.mapsdk.map.model.MapDownloadItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 离线地图下载状态的数据库
 */
public class MapVersionDao {

	/**
	 * Source of database handles; each method asks it for a readable or writable handle and closes
	 * that handle itself.
	 */
	private DataBaseHelper helper;
	
	public MapVersionDao(Context context) {
		super();
		// The helper is created while holding a lock on the class, so constructors called from
		// several threads run one at a time; the database name "airportDB" and version 1 are
		// passed in.
		synchronized (MapVersionDao.class) {
			helper = new DataBaseHelper(context,"airportDB",1);
		}
	}


	/**
	 * 得到下载的列表的数据，HashMap<下载地址，HashCode>
	 * @param threeCode
	 * @return
	 */
	public synchronized HashMap<String, String> getDownLoadListByThreeCode(String threeCode){
		// Each pending-task row for threeCode becomes an address-to-hashCode entry; if two rows
		// share an address, the row read later overwrites the earlier hash. An unknown code gives
		// an empty map.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("MapDownLoadList", new String[] { "downLoadAddress","hashCode" }, "threeCode=?",
				new String[] { threeCode }, null, null, null);
		HashMap<String, String> map=new HashMap<String, String>();
		while (cursor.moveToNext()) {
			map.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		db.close();
		return map;
	}
	
	/**
	 * 只取出下载列表的address
	 * @param threeCode
	 * @return
	 */
	public synchronized ArrayList<String> getDownLoadListByThreeCodeOnlyAddress(String threeCode){
		// Same pending-task rows as above but addresses only, kept in cursor order and not
		// deduplicated; empty list when nothing matches.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("MapDownLoadList", new String[] { "downLoadAddress" }, "threeCode=?",
				new String[] { threeCode }, null, null, null);
		ArrayList<String> list=new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 更新一个mapVersion
	 * @param mapVersion
	 */
	public synchronized void insert(MapVersion mapVersion) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			//先删除之前的,
			db.delete("MapVersion", "threeCode=?",new String[]{mapVersion.getThreeCode()});
			//再插入
			StringBuffer insert =new StringBuffer();
			insert.append("insert into MapVersion (");
			insert.append("threeCode,");
			insert.append("sdkVersion,");
			insert.append("mapVersion");
			insert.append(") values(?,?,?)");
			db.execSQL(insert.toString(), new String[]{
					mapVersion.getThreeCode(),
					"1.0",
					mapVersion.getMapVersion()
			});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// On failure the transaction ends unmarked, so the delete is rolled back and the
			// previous row survives.
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 更新下载列表完成后，插入到数据库
	 * @param mapVersion
	 */
	public synchronized void insertMapVersionAllDownLoadlist(MapVersion mapVersion){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			//删除之前的下载列表
			db.delete("AllMapDownLoadList", "threeCode=?", new String[]{
					mapVersion.getThreeCode()
			});
			//插入地图下载列表
			HashMap<String, String> map=mapVersion.getTemporary();
			Set<String> set=map.keySet();
			for(String downLoadAddress:set){
				StringBuffer insert =new StringBuffer();
				insert.append("insert into AllMapDownLoadList (");
				insert.append("threeCode,");
				insert.append("mapVersion,");
				insert.append("downLoadAddress,");
				insert.append("hashCode");
				insert.append(") values(?,?,?,?)");
				db.execSQL(insert.toString(), new String[]{
						mapVersion.getThreeCode(),
						mapVersion.getMapVersion(),
						downLoadAddress,
						map.get(downLoadAddress)
				});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 删除地图更新时的全部下载列表
	 * @param threeCode
	 */
	public synchronized void deleteAllDownloadList(String threeCode) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			// Clears only the update list written by insertMapVersionAllDownLoadlist; pending
			// tasks in MapDownLoadList are untouched.
			db.delete("AllMapDownLoadList", "threeCode=?",new String[]{threeCode});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	
	/**
	 * 得到地图更新全部的下载列表，HashMap<下载地址，HashCode>
	 * @param threeCode
	 * @return
	 */
	public synchronized HashMap<String, String> getAllDownloadListByThreeCode(String threeCode){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Gives back the update list in the same address-to-hashCode shape that
		// insertMapVersionAllDownLoadlist took from getTemporary.
		Cursor cursor = db.query("AllMapDownLoadList", new String[] { "downLoadAddress","hashCode" }, "threeCode=?",
				new String[] { threeCode }, null, null, null);
		HashMap<String, String> map=new HashMap<String, String>();
		while (cursor.moveToNext()) {
			map.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		db.close();
		return map;
	}
	
	/**
	 * 根据三字码和下载地址，得到对应的下载项
	 * @param threeCode
	 * @param downLoadAddress
	 * @return
	 */
	public synchronized MapDownloadItem getMapDownloadItem(String threeCode,String downLoadAddress){
		MapDownloadItem item=null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// All columns are fetched and read by position, so this depends on the table's column
		// order: index 1 as map version, 2 as address, 3 as hash. Index 0 is not read; threeCode
		// comes from the argument.
		Cursor cursor = db.query("AllMapDownLoadList", null, "threeCode=? and downLoadAddress=?",
				new String[] { threeCode ,downLoadAddress}, null, null, null);
		try {
			// Only the first matching row is used; no match or a read error returns null.
			if(cursor.moveToFirst()){
				item=new MapDownloadItem();
				item.setThreeCode(threeCode);
				item.setMapVersion(cursor.getString(1));
				item.setDownloadAdress(cursor.getString(2));
				item.setHashCode(cursor.getString(3));
			}
		} catch (Exception e) {
			e.printStackTrace();
			item=null;
		}finally{
			cursor.close();
			db.close();
		}
		return item;
	}

	

	/**
	 * 添加地图下载的任务列表,
	 * @param threeCode
	 * @param mapVersion
	 * @param downLoadAddress
	 * @param hashCode
	 */
	public synchronized void insertDownloadTask(String threeCode,String mapVersion,
			String downLoadAddress,String hashCode){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			//先删除相同的
			db.delete("MapDownLoadList", "threeCode=? and downLoadAddress=?", new String[]{
					threeCode, downLoadAddress });
			//再插入
			StringBuffer insert =new StringBuffer();
			insert.append("insert into MapDownLoadList (");
			insert.append("threeCode,");
			insert.append("mapVersion,");
			insert.append("downLoadAddress,");
			insert.append("hashCode");
			insert.append(") values(?,?,?,?)");
			db.execSQL(insert.toString(), new String[]{
					threeCode,
					mapVersion,
					downLoadAddress,
					hashCode
			});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	
	/**
	 * 删除对应城市，全部的下载任务
	 * @param threeCode
	 */
	public synchronized void deleteDownloadTasks(String threeCode) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			// Removes every pending task for the code, which empties what
			// getDownLoadListByThreeCode and getMapPackageDataBySZM return for it.
			db.delete("MapDownLoadList", "threeCode=?",new String[]{threeCode});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The handle is ended and closed only while it is still open.
			if (db != null && db.isOpen()) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 根据三字码得到相应的包数据
	 * @param threeCode
	 * @return
	 */
	public synchronized MapPackageData getMapPackageDataBySZM(String threeCode) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("MapDownLoadList", new String[] { "mapVersion","downLoadAddress" ,"hashCode"}, "threeCode=?",
				new String[] { threeCode }, null, null, null);
		MapPackageData mapPackageData =new MapPackageData();
		mapPackageData.setThreeCode(threeCode);
		ArrayList<String> list=new ArrayList<String>();
		HashMap<String, String> map=new HashMap<String, String>();
		while (cursor.moveToNext()) {
			// mapVersion is overwritten on every row, so the package takes the version of the last
			// row read; with no rows it keeps whatever MapPackageData starts with.
			mapPackageData.setMapVersion(cursor.getString(0));
			// contents keeps every address in cursor order, while the map keeps one hash per
			// address: rows (a, h1) and (a, h2) give contents [a, a] and map {a=h2}.
			map.put(cursor.getString(1),cursor.getString(2));
			list.add(cursor.getString(1));
		}
		mapPackageData.setContents(list);
		mapPackageData.setDownLoadMap(map);
		ArrayList<MapDownloadItem> downloadItems=new ArrayList<MapDownloadItem>();
		// Download items come from the deduplicated map, one per distinct address, all tagged with
		// the single version chosen above; their order follows HashMap iteration, not the cursor.
		Set<String> set = map.keySet();
        for (String downLoadAddress : set) {
			MapDownloadItem item=new MapDownloadItem();
			item.setThreeCode(threeCode);
			item.setMapVersion(mapPackageData.getMapVersion());
			item.setDownloadAdress(downLoadAddress);
			item.setHashCode(map.get(downLoadAddress));
			downloadItems.add(item);
		}
        mapPackageData.setDownloadItems(downloadItems);
        
		cursor.close();
		db.close();
		return mapPackageData;
	}
	
	/**
	 * 插入POI数据，一次全插
	 */
	public synchronized boolean insert(ArrayList<POI> pois) {
		boolean flag = false;
		// Null or empty input counts as success and the database is not opened.
		if (pois==null || pois.size() == 0) {
			return true;
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			
			POI poi1 = pois.get(0);
			
			db.beginTransaction();
			//先删除
			db.delete(
					"POI", 
					"airportId=? and terminalId=? and floorId=?", 
					new String[]{
							poi1.getLocation().getAirportId(),
							poi1.getLocation().getTerminalId(),
							poi1.getLocation().getFloorId()
					});
			//再批量插入
			for(POI poi : pois) {
				// getPoisByThreeCodeTerminalFloor and getPoiByPoiId read full rows by position 0
				// to 18, which lines up with this column list only if the table declares its
				// columns in the same order.
				String sql = "insert into POI (threeCode,terminal,floor,uid,title,thumb,promotion,numstar,icon,areaStr,airportId,terminalId,floorId,latitude,longitude,primaryStr,sub,level,alias) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				db.execSQL(sql, new String[] { 
						poi.getThreeCode(),
						poi.getTerminal(),
						poi.getFloor(),
						poi.getUid(),
						poi.getTitle(),
						poi.getThumb(),
						poi.getPromotion(),
						poi.getNumstar(),
						poi.getIcon(),
						poi.getAreaStr(),
						poi.getLocation().getAirportId(),
						poi.getLocation().getTerminalId(),
						poi.getLocation().getFloorId(),
						poi.getLocation().getLatitude(),
						poi.getLocation().getLongitude(),
						poi.getPrimary(),
						poi.getSub(),
						poi.getLevel(),
						poi.getAlias()
						});
			}
			Log.i("info", "插入成功");
			//插入成功
			flag = true;
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Any failing row ends the transaction unmarked, rolling back the delete and every
			// insert, and false is returned.
			e.printStackTrace();
			//插入失败
			flag = false;
		} finally {
			db.endTransaction();
			db.close();
		}
		return flag;
	}
	
	/**
	 * 按三字码、航站楼和楼层查找POI
	 */
	public synchronized ArrayList<POI> getPoisByThreeCodeTerminalFloor(String threeCode,String terminal,String floor) {
		
		ArrayList<POI> list = new ArrayList<POI>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Filters on the threeCode, terminal and floor text columns, not on the location ids that
		// the insert uses to delete.
		Cursor cursor = db.query(
				"POI", 
				null,
				"threeCode=? and terminal=? and floor=? ",
				new String[] { threeCode,terminal,floor}, 
				null, null, null);
		
		try {
			// Each full row is read by position; the location values are held in a POILocation and
			// also copied onto the POI itself. A read error stops the loop and returns the POIs
			// built so far.
			while (cursor.moveToNext()) {
				POI poi =  new POI();
				poi.setThreeCode(cursor.getString(0));
				poi.setTerminal(cursor.getString(1));
				poi.setFloor(cursor.getString(2));
				poi.setUid(cursor.getString(3));
				poi.setTitle(cursor.getString(4));
				poi.setThumb(cursor.getString(5));
				poi.setPromotion(cursor.getString(6));
				poi.setNumstar(cursor.getString(7));
				poi.setIcon(cursor.getString(8));
				poi.setAreaStr(cursor.getString(9));
				POILocation location = new POILocation();
				location.setAirportId(cursor.getString(10));
				location.setTerminalId(cursor.getString(11));
				location.setFloorId(cursor.getString(12));
				location.setLatitude(cursor.getString(13));
				location.setLongitude(cursor.getString(14));
				poi.setLocation(location);
				poi.setAirportId(location.getAirportId());
				poi.setTerminalId(location.getTerminalId());
				poi.setFloorId(location.getFloorId());
				poi.setLatitude(location.getLatitude());
				poi.setLongitude(location.getLongitude());
				poi.setPrimary(cursor.getString(15));
				poi.setSub(cursor.getString(16));
				poi.setLevel(cursor.getString(17));
				poi.setAlias(cursor.getString(18));
				list.add(poi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
	
	
	/**
	 * 通过poiId获得POI
	 */
	public synchronized POI getPoiByPoiId(String poiId) {
		
		POI poi = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(
				"POI", 
				null,
				"uid=?", 
				new String[] { poiId }, 
				null, null, null);
		
		try {
			// If several rows share the uid, only the first is returned; no match gives null, and
			// a read error after the POI is created returns it partly filled.
			if (cursor.moveToFirst()) {
				poi = new POI();
				poi.setThreeCode(cursor.getString(0));
				poi.setTerminal(cursor.getString(1));
				poi.setFloor(cursor.getString(2));
				poi.setUid(cursor.getString(3));
				poi.setTitle(cursor.getString(4));
				poi.setThumb(cursor.getString(5));
				poi.setPromotion(cursor.getString(6));
				poi.setNumstar(cursor.getString(7));
				poi.setIcon(cursor.getString(8));
				poi.setAreaStr(cursor.getString(9));
				POILocation location = new POILocation();
				location.setAirportId(cursor.getString(10));
				location.setTerminalId(cursor.getString(11));
				location.setFloorId(cursor.getString(12));
				location.setLatitude(cursor.getString(13));
				location.setLongitude(cursor.getString(14));
				poi.setLocation(location);
				poi.setAirportId(location.getAirportId());
				poi.setTerminalId(location.getTerminalId());
				poi.setFloorId(location.getFloorId());
				poi.setLatitude(location.getLatitude());
				poi.setLongitude(location.getLongitude());
				poi.setPrimary(cursor.getString(15));
				poi.setSub(cursor.getString(16));
				poi.setLevel(cursor.getString(17));
				poi.setAlias(cursor.getString(18));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return poi;
	}
	
	/**
	 * 插入下载状态
	 * @param threeCode
	 * @param mapVersion
	 * @param downLoadState
	 */
	public synchronized void insertDownloadState(String threeCode,String mapVersion,String downLoadState){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			//先删除相同的threeCode
			db.delete("DownloadState", "threeCode=?",new String[]{threeCode});
			
			ContentValues values=new ContentValues();
			values.put("threeCode", threeCode);
			values.put("mapVersion", mapVersion);
			values.put("downLoadState", downLoadState);
			db.insert("DownloadState", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 删除对应下载状态
	 * @param threeCode
	 */
	public synchronized void deleteDownloadState(String threeCode) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			// After this, getDownloadState returns "-1" for the code until a new state is
			// inserted.
			db.delete("DownloadState", "threeCode=?",new String[]{threeCode});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}

	
	/**
	 * Reads the state string that insertDownloadState stored for the code.
	 */
	public synchronized String getDownloadState(String threeCode) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("DownloadState", new String[] { "downLoadState" }, "threeCode=?",
				new String[] {threeCode }, null, null, null);
		// "-1" is returned when no row matches or reading fails; otherwise the stored string comes
		// back unchanged.
		String downLoadState="-1";
		try {
			if(cursor.moveToFirst()){
				downLoadState=cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
			db.close();
		}
		return downLoadState;
	}
	
	/**
	 * Writes an airport, its terminals and their floors in one transaction, so an exception
	 * anywhere rolls back all three tables; a null airport returns true without opening the
	 * database. Rows are added without deleting earlier ones for the same code.
	 */
	private boolean insertAirportData(AirportData airportData){
		if(airportData==null){
			return true;
		}
		boolean flag=false;
		SQLiteDatabase db = helper.getWritableDatabase();
		// code is read once and copied into every terminal and floor row as their link to the
		// airport; floors are also linked to their terminal by its name.
		String code=airportData.getCode();
		try {
			db.beginTransaction();
			//先存入airportData表
			ContentValues values = new ContentValues();
			values.put("code", airportData.getCode());
			values.put("code4", airportData.getCode4());
			values.put("latitude", airportData.getLatitude());
			values.put("latitudeBottomRight", airportData.getLatitudeBottomRight());
			values.put("latitudeTopleft", airportData.getLatitudeTopleft());
			values.put("longitude", airportData.getLongitude());
			values.put("longitudeBottomRight", airportData.getLongitudeBottomRight());
			values.put("longitudeTopleft", airportData.getLongitudeTopleft());
			values.put("name", airportData.getName());
			values.put("uid", airportData.getUid());
			db.insert("AirportData", null, values);
			
			ArrayList<TerminalData> terminalDatas = airportData.getTerminalDatas();
			if(terminalDatas!=null){
				int size=terminalDatas.size();

				//存入TerminalData表
				for (int i = 0; i < size; i++) {
					TerminalData terminalData = terminalDatas.get(i);
					String terminal=terminalData.getName();
					ContentValues contentValues =new ContentValues();
					contentValues.put("code", code);
					contentValues.put("latitude", terminalData.getLatitude());
					contentValues.put("latitudeBottomRight", terminalData.getLatitudeBottomRight());
					contentValues.put("latitudeTopleft", terminalData.getLatitudeTopleft());
					contentValues.put("longitude", terminalData.getLongitude());
					contentValues.put("longitudeTopleft", terminalData.getLongitudeTopleft());
					contentValues.put("lonitudeBottomRight", terminalData.getLonitudeBottomRight());
					contentValues.put("name", terminalData.getName());
					contentValues.put("uid", terminalData.getUid());
					db.insert("TerminalData", null, contentValues);
					//存入FloorData
					ArrayList<FloorData> floorDatas = terminalData.getFloorDatas();
					if(floorDatas!=null){
						int length=floorDatas.size();
						for(int j=0;j<length;j++){
							FloorData floorData = floorDatas.get(j);
							ContentValues floorValues=new ContentValues();
							floorValues.put("code", code);
							floorValues.put("terminal", terminal);
							floorValues.put("name", floorData.getName());
							floorValues.put("no", floorData.getNo());
							floorValues.put("uid", floorData.getUid());
							db.insert("FloorData", null, floorValues);
						}
					}
					
				}
			}
			// flag turns true only after every row of the airport has been submitted and the
			// transaction is marked successful.
			db.setTransactionSuccessful();
			//插入成功
			flag=true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		return flag;
	}
	
	
	//通过code得到AirportData
	private AirportData getAirportData(String code){
		// Always returns a non-null AirportData; when no airport row matches, its fields and code
		// stay unset, yet terminals are still looked up by the given code.
		AirportData airportData=new AirportData();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The full row is read by position 1 to 9, so this depends on the AirportData table's
		// column order; index 0 is skipped and code comes from the argument.
		Cursor cursor = db.query("AirportData", null, "code=?", new String[]{code}, null, null, null);
		if(cursor.moveToFirst()){
			airportData.setCode(code);
			airportData.setCode4(cursor.getString(1));
			airportData.setLatitude(cursor.getString(2));
			airportData.setLatitudeBottomRight(cursor.getString(3));
			airportData.setLatitudeTopleft(cursor.getString(4));
			airportData.setLongitude(cursor.getString(5));
			airportData.setLongitudeBottomRight(cursor.getString(6));
			airportData.setLongitudeTopleft(cursor.getString(7));
			airportData.setName(cursor.getString(8));
			airportData.setUid(cursor.getString(9));
		}
		cursor.close();
		
		ArrayList<TerminalData> terminalDatas=new ArrayList<TerminalData>();
		// Terminal rows are also read by position, 1 to 8, with index 0 not read.
		Cursor cursor2 = db.query("TerminalData", null, "code=?", new String[]{code}, null, null, null);
		while (cursor2.moveToNext()) {
			TerminalData terminalData=new TerminalData();
			terminalData.setLatitude(cursor2.getString(1));
			terminalData.setLatitudeBottomRight(cursor2.getString(2));
			terminalData.setLatitudeTopleft(cursor2.getString(3));
			terminalData.setLongitude(cursor2.getString(4));
			terminalData.setLongitudeTopleft(cursor2.getString(5));
			terminalData.setLonitudeBottomRight(cursor2.getString(6));
			terminalData.setName(cursor2.getString(7));
			terminalData.setUid(cursor2.getString(8));
			terminalDatas.add(terminalData);
		}
		cursor2.close();
		
		int size=terminalDatas.size();
		// Floors are fetched per terminal by code and terminal name, so two terminals with the
		// same name under one code would receive the same floor list.
		for(int j=0 ;j<size;j++){
			TerminalData terminalData = terminalDatas.get(j);
			ArrayList<FloorData> floorDatas=new ArrayList<FloorData>();
			String terminal=terminalData.getName();
			Cursor cursor3 = db.query("FloorData", new String[]{"name","no","uid"}, "code=? and terminal=?",
					new String[]{code,terminal}, null, null, null);
			while(cursor3.moveToNext()){
				FloorData floorData=new FloorData();
				floorData.setName(cursor3.getString(0));
				floorData.setNo(cursor3.getString(1));
				floorData.setUid(cursor3.getString(2));
				floorDatas.add(floorData);
			}
			terminalData.setFloorDatas(floorDatas);
			cursor3.close();
		}
		airportData.setTerminalDatas(terminalDatas);
		// One readable handle serves all three queries and is closed only after the last cursor is
		// done.
		db.close();
		return airportData;
	}

}
