/*
 * Starts a location client keyed by the manifest meta-data value Location_SDK_Key and forwards
 * each received fix to a caller's Handler as a BDLocationData in Message.obj. getLocation checks
 * the key, builds the client, registers a listener, applies setLocationOption, starts the client
 * and requests a fix at once. The static isStart flag gates delivery for every listener made here,
 * and isOneTime makes the listener stop its client after the first non-null fix.
 */
package com.valdato.android.mapsdk.map.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.map.model.BDLocationData;

public class LocationTool {
	/**
	 * Shared by all clients created here; setting it false stops messages reaching handlers but
	 * leaves the clients running.
	 */
	public static boolean isStart = true;

	/**
	 * 获取当前位置
	 * @return the started client, for the caller to stop; null when no key is configured
	 */
	public static LocationClient getLocation(final Context context, final Handler handler,
			final boolean isOneTime, final MapLocation mOnchineIndex) {
		LocationClient mLocationClient = null;
		BDLocationListener myListener = null;
		String key = "";
		try {
			ApplicationInfo appInfo = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A manifest without meta-data gives a null key, which takes the same
			// toast-and-return-null path as an empty key.
			key = appInfo.metaData == null ? null : appInfo.metaData
					.getString("Location_SDK_Key");
			if (key == null || "".equals(key)) {
				ShowInfoUtils.showInfo(context,
						"请在清单文件中配置Location_SDK_Key");
				return null;
			}
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.setAK(key);
		final LocationClient finalLocationClient = mLocationClient;
		myListener = new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					BDLocationData mLoc = new BDLocationData();
					BuildConfig.getInstance();
					mLoc.setLongitude(location.getLongitude());
					mLoc.setLatitude(location.getLatitude());

					// The reported radius is halved before delivery, e.g. 40.0 becomes 20.0.
					mLoc.setRadius((float) (location.getRadius() * 0.5));
					
					if (isStart) {
						Message msg = Message.obtain();
						msg.obj = mLoc;
						handler.sendMessage(msg);
					}

					// Stopping happens even when isStart suppressed the message.
					if (isOneTime) {
						finalLocationClient.stop();
					}
				}
			}
		};

		mLocationClient.registerLocationListener(myListener);
		setLocationOption(mLocationClient);

		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			Log.i("msg", "locClient is null or not started");
		}
		return mLocationClient;
	}

	/**
	 * 配置定位SDK参数
	 */
	private static void setLocationOption(LocationClient mLocationClient) {
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("gcj02");// 设置坐标类型
		// With a 5000 ms span the client keeps producing fixes until stopped, which is why the
		// caller gets the client back.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true);// 禁止启用缓存定位

		mLocationClient.setLocOption(option);

	}

}
