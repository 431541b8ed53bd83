/*
 * Works out which map package files an airport still needs and starts their download.
 * getRequiredDownLoadList compares the server's temporary file map with the local one from the
 * DAO. It then adds files the package service reports as missing and keeps the MapVersion items
 * whose download address matches one of those paths. downLoadByMapVersionResult runs a
 * DownLoadTask over those items and stores the version through the DAO only when the task
 * finishes. The string overload of getRequiredUpdateList makes the same comparison against the
 * mapVersion.json kept under the airport's directory.
 */
package com.valdato.android.mapsdk.map.localMap;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.valdato.android.mapsdk.bussiness.util.FileSystemAPI;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.localMap.model.MapVersion;
import com.valdato.android.mapsdk.map.model.MapDownloadItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：地图包下载与更新列表的工具方法
 */
public class MapUtils {
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	
	/**
	 * Returns null and starts nothing when itemlist is null or empty, so callers must check the
	 * result; in that case the dialog and listener are not touched.
	 */
	public static DownLoadTask downLoadByMapVersionResult(final MapVersion mapVersion, ArrayList<MapDownloadItem> itemlist,final String szm,final MapVersionDao mapVersionDao,Context context,final MapPackageService.MapDownLoadlistener downLoadlistener, final ProgressDialog progressDialog){
		
		int totalSize = mapVersion.getTemporary().size(); //总共需要更新资源的数目		
		DownLoadTask download = null;
		if(itemlist != null && itemlist.size() > 0){//判断是否有需要更新的文件			
			// The task gets the total count and how many are already present as its starting
			// point: with 10 temporary entries and 3 items to fetch, it starts at 7 of 10.
			download = new DownLoadTask(context, szm, itemlist, totalSize, totalSize-itemlist.size(), new DownLoadTask.TaskCallBack() {
				
				@Override
				public void onTaskFinished() {
					//保存版本信息，完成下载
					mapVersionDao.insert(mapVersion);
					progressDialog.dismiss();
					downLoadlistener.success();
				}
				
				@Override
				public void onTaskFailed() {
					progressDialog.dismiss();
					downLoadlistener.fail();
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onProgress(String downloadAddress, int currentProgress) {
					
				}
				
				@Override
				public void onAbort(int currentProgress) {
					
				}
			});
			download.start();
		}else{
			Log.i("info", "已存在，不用下载");
		}
		return download;
	}
	
	/**
	 * 获得需要更新的地图包文件列表
	 * 它需要使用MapVersionDao和mapVersion（Json）
	 * @return
	 */
	public static ArrayList<MapDownloadItem> getRequiredDownLoadList(MapVersion map, String szm, MapVersionDao mapVersionDao, Context context){		
		// Keys are file paths; the values are compared one by one with the server's values in
		// getRequiredUpdateList.
		HashMap<String, String> localTemporary = mapVersionDao.getDownLoadListByThreeCode(szm);               //从数据库获取本地已有地图资源列表
		ArrayList<String> downLoadlist = new ArrayList<String>();       //需要更新文件列表
		if(map.getTemporary() != null){
			//当前版本临时地图文件列表
			downLoadlist = getRequiredUpdateList(map.getTemporary(), localTemporary);
		}
		Log.i("info", "需要更新："+downLoadlist.size());
		MapPackageService mapPackageService = new MapPackageService(context);
		
		// Files the package service reports as missing are added even when their server value
		// equals the local one.
		ArrayList<String> lostPackageList = mapPackageService.ckeckPackageDateWithCode(szm);
		Log.i("info", "缺少："+lostPackageList.size());
		if(lostPackageList != null && lostPackageList.size() > 0){
			//合并缺少和需要更新的文件列表
			for(String lostPackagePath : lostPackageList){
				// A path that is both outdated and missing is listed once.
				if(!downLoadlist.contains(lostPackagePath)){
					downLoadlist.add(lostPackagePath);
				}
			}
		}
		// Only paths equal to some item's download address survive; paths with no matching item
		// are dropped.
		return getDownLoadItemList(downLoadlist, map);
	}
	
	
	
	public static  ArrayList<MapDownloadItem> getDownloadItems(	ArrayList<MapDownloadItem> downLoadItems,String SZM, String terminal,
			String floor) {
		// Matches by substring, e.g. terminal "t2" and floor "b1" keep every item whose address
		// contains "/T2/B1".
		String tmp = "/" + terminal.toUpperCase() + "/" + floor.toUpperCase();
		ArrayList<MapDownloadItem> downloadItems = new ArrayList<MapDownloadItem>();
		for(MapDownloadItem past : downLoadItems){
			String url = past.getDownloadAdress();
			if(url.contains(tmp)){
				downloadItems.add(past);
			}
		}
		return downloadItems;
	}

	

	/**
	 * 获得需要更新的临时地图文件列表
	 * 
	 * @param downLoadManifestJson
	 *            服务器下载地图版本
	 * @param szm
	 *            本地地图版本对应的机场三字码
	 * @return
	 */
	public static ArrayList<String> getRequiredUpdateList(
			String downLoadManifestJson, String szm) {
		ArrayList<String> downLoadList = null;
		try {
			// Returns null when either manifest lacks result.rsObject.temporary, because the
			// JSONException is caught here; a missing local file gives a null local map, so every
			// server key is listed.
			downLoadList = getRequiredUpdateList(mapVersionTemporaryToMap(new JSONObject(downLoadManifestJson)), mapVersionTemporaryToMap(getManifestBySZM(szm)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return downLoadList;
	}

	private static JSONObject getManifestBySZM(String szm) {
		// The local manifest lives at <LOCAL_MAP_BASE_DIR>/<upper-case code>/mapVersion.json.
		String localMapPath = Dirs.LOCAL_MAP_BASE_DIR +  "/" + szm.toUpperCase() + "/mapVersion.json";
		
		File f = new File(localMapPath);
		if(!f.exists()){
			return null;
		}else{
			// Any read or parse failure is printed and treated like a missing file, by returning
			// null.
			try {
				FileInputStream fis = new FileInputStream(localMapPath);
				String jsonString = FileSystemAPI.inputStreamToString(fis);
				return new JSONObject(jsonString);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return null;
	}

	private static HashMap<String, String> mapVersionTemporaryToMap(
			JSONObject maniJsonObject) throws JSONException {
		if(maniJsonObject == null){
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Throws JSONException when result.rsObject.temporary is absent, and an empty temporary
		// object yields an empty map.
		JSONObject temObject = maniJsonObject.getJSONObject("result").getJSONObject("rsObject")
				.getJSONObject("temporary");
		JSONArray nameArray = temObject.names();
		if (nameArray == null) {
			return map;
		}
		for (int i = 0; i < nameArray.length(); i++) {
			String key = nameArray.get(i).toString();
			String value = temObject.getString(key);
			map.put(key, value);
		}
		
		return map;
	}

	/**
	 * 获得需要更新的临时地图文件列表
	 * 
	 * @param downLoadMap
	 *            服务器下载地图版本
	 * @param localMap
	 *            本地地图版本
	 * @return
	 */
	public static ArrayList<String> getRequiredUpdateList(
			HashMap<String, String> downLoadMap,
			HashMap<String, String> localMap) {
		ArrayList<String> downLoadList = new ArrayList<String>();
		Set<String> keys = downLoadMap.keySet();
		// With no local data, every server key is listed.
		if(localMap == null || localMap.size() == 0){
			for(String key : keys){
				downLoadList.add(key);
			}
			return downLoadList;
		}
		for (String key : keys) {
			String localKey = localMap.get(key);
			// localKey==null covers both an absent key and a key mapped to null.
			if (!localMap.containsKey(key) || localKey==null) {
				downLoadList.add(key);
			}else{
				String downLoadKey = downLoadMap.get(key);
				// A key is listed when the values differ, e.g. server "a.png"->"3" and local
				// "a.png"->"2"; keys present only locally are never listed.
				if(!localKey.equals(downLoadKey)){
					downLoadList.add(key);
				}
			}
		}
		return downLoadList;
	}
	
	
	/**
	 * Logs each entry as key:value followed by a separator line, or a single line when the map is
	 * null.
	 */
	private static void print(HashMap<String, String> map){
		if(map != null){
			Set<String> keys = map.keySet();
			for(String key : keys){
				Log.i("info", key+":"+map.get(key));
			}
			Log.i("info", "=================================");
		}else{
			Log.i("info", "map为空");
		}
	}

	public static void listToUrls(ArrayList<String> list) {
		int len = list.size();
		for(int i = 0; i < len; i++){
			// Rewrites the caller's list in place by prefixing a fixed base address to each entry.
			list.set(i, "http://mappackages.example/" + list.get(i));
		}
	}

	public static ArrayList<MapDownloadItem> getDownLoadItemList(ArrayList<String> downLoadlist,MapVersion mapVersion){
		// The result keeps the order of mapVersion's items, not the order of downLoadlist.
		ArrayList<MapDownloadItem> downLoadItems = mapVersion.getDownloadItems();
		ArrayList<MapDownloadItem> itemList = new ArrayList<MapDownloadItem>();
		for(MapDownloadItem past : downLoadItems){
			String url = past.getDownloadAdress();
			if(downLoadlist.contains(url)){
				itemList.add(past);
			}
		}
		return itemList;
	}
}
