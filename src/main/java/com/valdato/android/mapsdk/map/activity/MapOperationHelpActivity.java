/*
 * Shows a static help screen. The layout is looked up by name through ResourceUtil, a back button
 * pops the activity, and a ListView is filled by a MapHelpListAdapter.
 */
package com.valdato.android.mapsdk.map.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.map.adapter.MapHelpListAdapter;

public class MapOperationHelpActivity extends BaseActivity {

	private ListView helpLv;

	private MapHelpListAdapter maphelplistAdpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayoutId(MapOperationHelpActivity.this,
				"palm360_activity_map_operation_help"));

		initViews();
		// initData needs the helpLv field that initViews finds, so initViews must run first or the
		// adapter would be set on a null field.
		initData();
	}

	private void initViews() {
		findViewById(
				ResourceUtil
						.getId(MapOperationHelpActivity.this, "palm360_backBtn"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popActivity();
					}
				});

		helpLv = (ListView) findViewById(ResourceUtil.getId(
				MapOperationHelpActivity.this, "palm360_help_lv"));

	}

	private void initData() {
		maphelplistAdpter = new MapHelpListAdapter(MapOperationHelpActivity.this);
		helpLv.setAdapter(maphelplistAdpter);
	}
}
