/*
 * Form where the user types an airport code, terminal and floor. On confirm, enter checks the
 * input and runs MapPackageService.mapVersion for the airport. A success callback opens
 * SDKIndexActivity with the three values as extras; a failure callback only logs, so the user
 * stays on the form.
 */
package com.valdato.android.mapsdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.localMap.MapPackageService;

public class SDKTempActivity extends BaseActivity {
	private EditText airportEt;
	private EditText terminalEt;
	private EditText floorEt;
	private Button enterBtn;
	/**
	 * These are fields because downLoadIsOk reads them later from the download callback, after
	 * enter has returned.
	 */
	private String airport, terminal, floor;
	private MapVersionDao mapVersionDao;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "palm360_sdk_select_airport"));
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		airportEt = (EditText) findViewById(ResourceUtil.getId(this, "palm360_airport"));
		terminalEt = (EditText) findViewById(ResourceUtil.getId(this, "palm360_terminal"));
		floorEt = (EditText) findViewById(ResourceUtil.getId(this, "palm360_floor"));
		enterBtn = (Button) findViewById(ResourceUtil.getId(this, "palm360_enter"));
		// Built once and handed to mapVersion on each confirm; a touch outside the dialog does not
		// dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载地图数据，请稍后...");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void initData() {
		mapVersionDao = new MapVersionDao(this);
	}

	private void setListeners() {
		enterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enter();
			}
		});
	}

	private void enter() {
		airport = airportEt.getText().toString().toUpperCase();
		terminal = terminalEt.getText().toString().toUpperCase();
		floor = floorEt.getText().toString().toUpperCase();
		// Fields are checked in order and only the first empty one is reported; a value made only
		// of spaces is not empty and passes.
		if ("".equals(airport)) {
			ShowInfoUtils.showInfo(SDKTempActivity.this, "请输入机场三字码");
			return;
		} else if ("".equals(terminal)) {
			ShowInfoUtils.showInfo(SDKTempActivity.this, "请输入航站楼");
			return;
		} else if ("".equals(floor)) {
			ShowInfoUtils.showInfo(SDKTempActivity.this, "请输入楼层");
			return;
		}
		airport = airport.toUpperCase();
		terminal = terminal.toUpperCase();
		floor = floor.toUpperCase();
		
		MapPackageService mapPackageService = new MapPackageService(SDKTempActivity.this);
		// The literal "1.0" and the upper-cased airport are passed together with the dialog and
		// mapVersionDao; what follows depends on which listener method the service calls.
		mapPackageService.mapVersion("1.0", airport, dialog, mapVersionDao, new MapPackageService.MapDownLoadlistener() {
			
			@Override
			public void success() {
				Log.i("info", "下载成功");
				downLoadIsOk();
			}
			
			@Override
			public void fail() {
				Log.i("info", "下载失败");
			}
		});
	}
	
	private void downLoadIsOk(){
		Intent intent = new Intent();
		intent.putExtra("airport", airport);
		intent.putExtra("terminal", terminal);
		intent.putExtra("floor", floor);
		pushActivity(SDKIndexActivity.class, intent);
	}
}
