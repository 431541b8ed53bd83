/*
 * Shows an airport map for the MapLocation and optional POI passed in the "mapLocation" and "poi"
 * extras, with an AirportView as the whole content view. Accelerometer and magnetic-field readings
 * reach the view through a PMSensorEventListener, which is registered in onResume and removed in
 * onPause. The back key closes the view's route panels before it leaves the screen, and onDestroy
 * releases the view.
 */
package com.valdato.android.mapsdk.map.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.map.listener.PMSensorEventListener;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.map.localMap.model.POI;
import com.valdato.android.mapsdk.map.view.AirportView;

public class MapActivity extends BaseActivity {

	private AirportView airportView;

	private SensorManager mSensorManager;
	private Sensor aSensor;// 加速度感应器
	private Sensor mSensor;// 磁场感应器
	private PMSensorEventListener sensorListener;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent runs first so that the getIntent calls below read the new extras, not the ones
		// the activity was created with. The existing view is then reset in place instead of being
		// rebuilt.
		setIntent(intent);
		MapLocation location = (MapLocation) getIntent().getSerializableExtra("mapLocation");
		POI poi = (POI) getIntent().getSerializableExtra("poi");
		airportView.reset(location, poi);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		aSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// The listener is created before initAirportView, which gives it the view as its callback.
		sensorListener = new PMSensorEventListener();

		MapLocation location = (MapLocation) getIntent().getSerializableExtra("mapLocation");
		POI poi = (POI) getIntent().getSerializableExtra("poi");

		Log.i("info", "进入地图  机场：" + location.getAirport() + "  航站楼：" + location.getTerminal() + "  楼层："
				+ location.getFloor());

		initAirportView(location, poi);

	}

	private void initAirportView(MapLocation location, POI poi) {
		// With no POI extra the two-argument constructor is used; otherwise the view also opens
		// with the POI.
		if (poi == null) {
			airportView = new AirportView(MapActivity.this, location);
		} else {
			airportView = new AirportView(MapActivity.this, location, poi);
		}
		airportView.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MapActivity.this.popActivity();
			}
		});
		setContentView(airportView);
		sensorListener.setPMSensorEventListenerCallBack(airportView);

	}

	@Override
	protected void onPause() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(sensorListener);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSensorManager != null) {
			// One listener serves both sensors, and onPause unregisters it, so readings arrive
			// only while the activity is in the foreground.
			mSensorManager.registerListener(sensorListener, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
			mSensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

		airportView.onResume();
	}

	@Override
	public void onBackPressed() {
		if (airportView != null) {
			// A first back press closes the route-finding panel and ends navigation. If the result
			// panel is showing instead, backResult handles it. The activity does its normal back
			// handling only when neither panel is visible.
			if (airportView.find_way_layout.getVisibility() == View.VISIBLE) {
				airportView.find_way_layout.setVisibility(View.GONE);
				airportView.setIsFindWay(false);
				airportView.naviDidEnd();
				airportView.setFunctionBtnVisibility(true);
				return;
			} else if (airportView.find_way_result_layout.getVisibility() == View.VISIBLE) {
				airportView.backResult();
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("info", "MapActivity onDestroy()");
		if (airportView != null) {
			airportView.destroy();
			airportView = null;
		}

	}

}
