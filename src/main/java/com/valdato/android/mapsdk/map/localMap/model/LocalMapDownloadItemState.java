package com.valdato.android.mapsdk.map.localMap.model;

/**
 * Progress states of a local map package download.
 */
public enum LocalMapDownloadItemState {
	IS_DOWNLOADING, // 正在下载
	STOPED, // 停止状态
	HAS_UPDATE_PKG, // 有更新包，未下载或下载一半
	IS_UPDATING, // 正在数据解析与拷贝的状态
	NONE, // 无
	FINISHED, // 下载完毕

}
