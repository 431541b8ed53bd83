/*
 * Airport map page. It initializes the map SDK with the application context, builds a location
 * from the "airportCode" Intent extra, and creates a map view from that location. The view becomes
 * the content view directly, with no layout file.
 */
package com.zalnelix.phone.shouhang.airport;

import android.os.Bundle;

import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.map.view.AirportView;
import com.valdato.android.mapsdk.util.SDKInit;

public class AirportPage extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInit.init(getApplicationContext());
		MapLocation mapLocation = new MapLocation(this, getIntent().getStringExtra("airportCode"));
		AirportView airportView = new AirportView(this, mapLocation);
		setContentView(airportView);
	}
}
