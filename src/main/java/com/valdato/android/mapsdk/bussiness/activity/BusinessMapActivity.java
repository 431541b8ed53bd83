/*
 * Shows an AirportView map inside the screen's content area. The map is built from the serialized
 * "mapLocation" extra and an optional "poi" extra. The title shows the airport name that
 * AirportDao finds for the location's airport code, and it changes whenever the map reports a
 * different airport. The on-screen back button and the back key first close the map's find-way
 * layer or step back from its result layer, and leave the screen only when neither layer is
 * visible. Another button opens StategyMainActivity for the same airport, and onDestroy releases
 * the map view.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.db.AirportDao;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.map.localMap.model.POI;
import com.valdato.android.mapsdk.map.view.AirportView;

/**
 * 商圈界面
 */
public class BusinessMapActivity extends BaseActivity {
	private LinearLayout contentLayout;// 地图
	private AirportView airportView;
	private TextView airportNameTv;
	private Button toShangQuanBtn;
	private AirportDao airportDao;
	/**
	 * Required intent extra; read in onCreate and again when the shopping-area button is pressed.
	 */
	private MapLocation mapLocation;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ResourceUtil.getLayoutId(this, "palm360_business_map_layout"));
		// The no-argument initViews must run first so that airportNameTv exists before the title
		// is set.
		initViews();
		// The DAO is created before the lookup that needs it.
		airportDao = new AirportDao(this);

		// The caller must supply this extra, because getAirport is called on it straight away.
		mapLocation = (MapLocation) getIntent().getSerializableExtra("mapLocation");
		POI poi = (POI) getIntent().getSerializableExtra("poi");
		// Appending "" turns the looked-up name into a String; a null name becomes the text
		// "null".
		airportNameTv.setText(airportDao.getAirportNameBySZM(mapLocation.getAirport())+"");
		// Builds the map view and finds the button that setListeners wires.
		initViews(mapLocation, poi);
		initData();
		setListeners();
	}

	private void initViews() {
		findViewById(ResourceUtil.getId(this, "palm360_btn_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The find-way layer is checked before the result layer; each case returns so that
				// the activity stays open.
				if (airportView != null) {
					if (airportView.find_way_layout.getVisibility() == LinearLayout.VISIBLE) {
						airportView.find_way_layout.setVisibility(LinearLayout.GONE);
						airportView.setIsFindWay(false);
						// Unlike the back-key path, this path also ends navigation.
						airportView.naviDidEnd();
						return;
					} else if (airportView.find_way_result_layout.getVisibility() == LinearLayout.VISIBLE) {
						airportView.backResult();
						return;
					}
				}
				finish();
			}
		});
		airportNameTv = (TextView) findViewById(ResourceUtil.getId(this, "airportNameTv"));
	}

	private void initViews(MapLocation mapLocation, POI poi) {
		toShangQuanBtn = (Button) findViewById(ResourceUtil.getId(this, "palm360_to_shangquan"));
		contentLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "content_layout"));
		initAirportView(mapLocation, poi);
		// The map view exists only after initAirportView, so it is added here.
		contentLayout.addView(airportView);
	}

	private void initAirportView(MapLocation mapLocation, POI poi) {
		// A null poi selects the constructor that takes only the location.
		if (poi == null) {
			airportView = new AirportView(this, mapLocation);
		} else {
			airportView = new AirportView(this, mapLocation, poi);
		}

		airportView.setChangeAirportListener(new AirportView.ChangeAirportListener() {
			@Override
			public void onChangeAirport(String airportName) {
				// Keeps the title in step when the user switches airports inside the map.
				airportNameTv.setText(airportName);
			}
		});
	}

	private void initData() {
	}

	private void setListeners() {
		toShangQuanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessMapActivity.this, StategyMainActivity.class);
				// Passes the current airport code on as the "airport" extra.
				intent.putExtra("airport", mapLocation.getAirport());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Same layer order as the on-screen back button, but without ending navigation.
		if (airportView != null) {
			if (airportView.find_way_layout.getVisibility() == LinearLayout.VISIBLE) {
				airportView.find_way_layout.setVisibility(LinearLayout.GONE);
				airportView.setIsFindWay(false);
				return;
			} else if (airportView.find_way_result_layout.getVisibility() == LinearLayout.VISIBLE) {
				airportView.backResult();
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is released only if it was created.
		if (airportView != null) {
			airportView.destroy();
		}
	}
}
