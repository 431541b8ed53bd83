/*
 * Holds the download status of one map package for a threeCode. Its downloadMap supplies keys that
 * become download addresses and values that become MapDownloadItem hash codes. allCount and
 * alreadyDownloadCount are derived from that map: the setter and getter refresh allCount, and
 * getRequireDownloadItems(Context) recomputes both counters and builds the items still required.
 * downloadMap must be set before either of those reads it, since both take its size.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import android.content.Context;

import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.localMap.MapUtils;
import com.valdato.android.mapsdk.map.model.MapDownloadItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class LocalMapDownLoadItem {

	private String name;
	private String threeCode;
	private String mapVersion;
	private ArrayList<String> requiredDownLoadList;
	private HashMap<String, String> downloadMap;
	private String size;
	private LocalMapDownloadItemState state;
	private int percent;
	private int alreadyDownloadCount;
	private ArrayList<MapDownloadItem> requireDownloadItems;
	/**
	 * Matches downloadMap's size after the setter, getter or Context overload runs, but
	 * setAllCount can overwrite it until one of them runs again.
	 */
	private int allCount; // 全部有几条
	private boolean isHide;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThreeCode() {
		return threeCode;
	}

	public void setThreeCode(String threeCode) {
		this.threeCode = threeCode;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public ArrayList<String> getRequiredDownLoadList() {
		return requiredDownLoadList;
	}

	public void setRequiredDownLoadList(ArrayList<String> requiredDownLoadList) {
		this.requiredDownLoadList = requiredDownLoadList;
	}

	public LocalMapDownloadItemState getState() {
		return state;
	}

	public void setState(LocalMapDownloadItemState state) {
		this.state = state;
	}

	public String getMapVersion() {
		return mapVersion;
	}

	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}

	public HashMap<String, String> getDownloadMap() {
		// Each read resyncs allCount, so entries added to the shared map since the previous read
		// are counted from now on.
		allCount = downloadMap.size();
		return downloadMap;
	}

	public void setDownloadMap(HashMap<String, String> downloadMap) {
		this.downloadMap = downloadMap;
		// A null map throws a NullPointerException here, after the field has already been
		// replaced.
		allCount = downloadMap.size();
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getAlreadyDownloadCount() {
		return alreadyDownloadCount;
	}

	public void setAlreadyDownloadCount(int alreadyDownloadCount) {
		this.alreadyDownloadCount = alreadyDownloadCount;
	}

	/**
	 * Returns only what setRequireDownloadItems stored; the Context overload builds a fresh list
	 * and does not store it.
	 */
	public ArrayList<MapDownloadItem> getRequireDownloadItems() {
		return requireDownloadItems;
	}

	public ArrayList<MapDownloadItem> getRequireDownloadItems(Context context) {
		MapVersionDao mapVersionDao = new MapVersionDao(context);
		// The stored download list for this threeCode is compared with downloadMap by MapUtils to
		// get the entries still required.
		HashMap<String, String> downloadedList = mapVersionDao
				.getDownLoadListByThreeCode(this.threeCode);
		String currentState = mapVersionDao.getDownloadState(this.threeCode);;

		LocalMapDownLoadItem temp = new LocalMapDownLoadItem();
		ArrayList<String> clientRequire = MapUtils.getRequiredUpdateList(
				downloadMap, downloadedList);
		// Example: a downloadMap of 10 entries with 3 still required gives allCount 10 and
		// alreadyDownloadCount 7; both are overwritten on every call.
		allCount = downloadMap.size();
		alreadyDownloadCount = allCount - clientRequire.size();

		if (downloadedList.size() == 0) {
			temp.setState(LocalMapDownloadItemState.NONE);
		} else if (clientRequire.size() == 0) {
			temp.setState(LocalMapDownloadItemState.FINISHED);
		} else if (clientRequire.size() > 0) {
			if("1".equals(currentState)){
				temp.setState(LocalMapDownloadItemState.STOPED);
			}else{
				temp.setState(LocalMapDownloadItemState.HAS_UPDATE_PKG);
			}
			
		} else {
			temp.setState(LocalMapDownloadItemState.NONE);
		}

		temp.setRequiredDownLoadList(clientRequire);

		ArrayList<MapDownloadItem> list = new ArrayList<MapDownloadItem>();
		Set<String> requires = downloadMap.keySet();
		// Walks downloadMap's keys, not clientRequire, so only keys in downloadMap produce items,
		// in HashMap iteration order, each carrying its map value as the hash code.
		for (String string : requires) {
			if (clientRequire.contains(string)) {
				MapDownloadItem item = new MapDownloadItem();
				item.setThreeCode(this.threeCode);
				item.setDownloadAdress(string);
				item.setHashCode(downloadMap.get(string));
				item.setMapVersion(mapVersion);
				list.add(item);
			}
		}

		return list;
	}

	public void setRequireDownloadItems(
			ArrayList<MapDownloadItem> requireDownloadItems) {
		this.requireDownloadItems = requireDownloadItems;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

}
