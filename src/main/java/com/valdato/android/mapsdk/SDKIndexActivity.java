/*
 * Receives airport, terminal and floor as string extras and shows a search button that opens
 * BusinessSearchActivity.
 */
package com.valdato.android.mapsdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valdato.android.mapsdk.bussiness.activity.BusinessSearchActivity;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

public class SDKIndexActivity extends BaseActivity{

	private Button searchBtn;
	
	private String airport , terminal , floor;
	
	private Intent intent ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "palm360_sdk_index"));
		initViews();
		initData();
		setListeners();
	}
	
	private void initViews() {
		searchBtn = (Button) findViewById(ResourceUtil.getId(this, "palm360_btn_search"));
	}
	
	private void initData() {
		// The received intent is kept so the search click can forward it; pushActivity only
		// replaces its target class.
		intent = getIntent();
		airport = intent.getStringExtra("airport");
		terminal = intent.getStringExtra("terminal");
		floor = intent.getStringExtra("floor");
	}
	
	private void setListeners() {
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Because the incoming intent is reused, BusinessSearchActivity gets the same
				// "airport", "terminal" and "floor" extras this screen was started with.
				pushActivity(BusinessSearchActivity.class, intent);
			}
		});
	}
}
