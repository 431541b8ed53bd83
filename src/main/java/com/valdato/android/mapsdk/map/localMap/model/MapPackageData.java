/*
 * Plain holder for one package's threeCode, mapVersion, a content list, a string-to-string map and
 * a MapDownloadItem list, with no logic of its own.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import com.valdato.android.mapsdk.map.model.MapDownloadItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MapPackageData {

	private String threeCode;
	private String mapVersion;
	private ArrayList<String> contents;
	/**
	 * Setters store, and getters return, the caller's collections themselves, so a change made
	 * through one reference shows in every other.
	 */
	private HashMap<String, String> downLoadMap;
	private ArrayList<MapDownloadItem> downloadItems;

	public String getThreeCode() {
		return threeCode;
	}

	public void setThreeCode(String threeCode) {
		this.threeCode = threeCode;
	}

	public String getMapVersion() {
		return mapVersion;
	}

	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}

	public ArrayList<String> getContents() {
		return contents;
	}

	public void setContents(ArrayList<String> contents) {
		this.contents = contents;
	}

	public HashMap<String, String> getDownLoadMap() {
		return downLoadMap;
	}

	public void setDownLoadMap(HashMap<String, String> downLoadMap) {
		this.downLoadMap = downLoadMap;
	}

	public ArrayList<MapDownloadItem> getDownloadItems() {
		return downloadItems;
	}

	public void setDownloadItems(ArrayList<MapDownloadItem> downloadItems) {
		this.downloadItems = downloadItems;
	}



}
