/*
 * A single callback reports an offline map state as an int; three int constants are declared
 * beside it.
 */
package com.valdato.android.mapsdk.map.listener;

public abstract interface PMOfflineMapListener {
	public static final int TYPE_NEW_OFFLINE = 0;
	public static final int TYPE_DOWNLOAD_UPDATE = 1;
	public static final int TYPE_VER_UPDATE = 2;

	public abstract void onGetOfflineMapState(int paramInt);
}
