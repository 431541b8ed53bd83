package com.valdato.android.mapsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valdato.android.mapsdk.R;
import com.valdato.android.mapsdk.constant.AirportSDK;
import com.valdato.android.mapsdk.db.AirportDao;

import org.json.JSONException;

/**
 * SDK start-up: takes the app id and app key that sign every map-service request
 * (NetworkRequestAPI reads AirportSDK.APP_ID / APP_KEY) from the host app's manifest meta-data
 * "Map_SDK_AppId" and "Map_SDK_AppKey", the way LocationTool takes "Location_SDK_Key"; and fills
 * the Airport table (the airport names the map and shop-guide titles show) from the string
 * resource airportsJson, only while the table is empty, since AirportDao appends to existing rows.
 */
public class SDKInit {

	public static void init(Context context) {
		initAppIDAndKey(context);
		AirportDao airportDao = new AirportDao(context);
		if (airportDao.getAirportDBs().isEmpty()) {
			try {
				airportDao.insertAllAirportToDB(context.getString(R.string.airportsJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Missing meta-data leaves the current values as they are.
	 */
	public static void initAppIDAndKey(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData == null) {
				return;
			}
			String appId = metaData.getString("Map_SDK_AppId");
			String appKey = metaData.getString("Map_SDK_AppKey");
			if (appId != null) {
				AirportSDK.APP_ID = appId;
			}
			if (appKey != null) {
				AirportSDK.APP_KEY = appKey;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
