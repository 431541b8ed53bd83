/*
 * Entry screen whose seven buttons each open another screen. onCreate inflates the layout, finds
 * the buttons by resource name and attaches listeners. It then creates a MapLocation for "PEK" and
 * calls SDKInit.init.
 */
package com.valdato.android.mapsdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valdato.android.mapsdk.bussiness.activity.BusinesCommentListActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessHouseDetailActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessRestaurantItemDetailActivity;
import com.valdato.android.mapsdk.bussiness.activity.StategyMainActivity;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.map.activity.LocalMapDownLoadListActivity;
import com.valdato.android.mapsdk.map.activity.MapActivity;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.util.SDKInit;

public class MainActivity extends BaseActivity {

	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private Button bt5;
	private Button bt6;
	private Button bt7;

	private MapLocation mapLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this,"palm360_mapsdk_main"));

		initViews();
		initData();
		setListeners();
		
		// This is created before onCreate returns, so no click can reach bt5's listener while
		// mapLocation is still null.
		mapLocation = new MapLocation(this, "PEK");
		
		SDKInit.init(MainActivity.this);
	}

	private void initViews() {
		bt1 = (Button) findViewById(ResourceUtil.getId(this,"bt1"));
		bt2 = (Button) findViewById(ResourceUtil.getId(this,"bt2"));
		bt3 = (Button) findViewById(ResourceUtil.getId(this,"bt3"));
		bt4 = (Button) findViewById(ResourceUtil.getId(this,"bt4"));
		// The last three buttons use the ids "btn5", "btn6" and "btn7" rather than the "bt" prefix
		// of the first four, and the layout must use those names.
		bt5 = (Button) findViewById(ResourceUtil.getId(this,"btn5"));
		bt6 = (Button) findViewById(ResourceUtil.getId(this,"btn6"));
		bt7 = (Button) findViewById(ResourceUtil.getId(this,"btn7"));
	}

	private void initData() {

	}

	private void setListeners() {
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through BaseActivity.pushActivity, which adds the slide transition; bt5
				// builds its intent inline because it needs the mapLocation extra.
				pushActivity(SDKTempActivity.class);
			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushActivity(BusinesCommentListActivity.class);
			}
		});

		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushActivity(BusinessHouseDetailActivity.class);
			}
		});

		bt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushActivity(BusinessRestaurantItemDetailActivity.class);
			}
		});

		bt5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes mapLocation under the key "mapLocation" for MapActivity, then applies the
				// same slide pair that pushActivity uses.
				Intent intent = new Intent();
				intent.putExtra("mapLocation", mapLocation);
				intent.setClass(MainActivity.this, MapActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		
		bt6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushActivity(LocalMapDownLoadListActivity.class);
			}
		});
		
		bt7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushActivity(StategyMainActivity.class);
			}
		});
	}
}
