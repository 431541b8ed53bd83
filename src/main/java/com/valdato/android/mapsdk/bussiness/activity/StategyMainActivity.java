/*
 * Shows the strategy main view, built in code for the airport code passed in the Intent, and pops
 * this activity when that view's back button is pressed.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.os.Bundle;
import android.view.View;

import com.valdato.android.mapsdk.BaseActivity;

/**
 * 攻略主界面
 * 
 */
public class StategyMainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 未指定机场时默认使用PEK
		String airport = getIntent().getStringExtra("airport");
		// An empty string is treated the same as a missing extra.
		if(airport==null||"".equals(airport)){
			airport="PEK";
		}
		BusinessStrategyMainView bsStrategyMainView = new BusinessStrategyMainView(this, airport);
		this.setContentView(bsStrategyMainView);
		/* 返回按钮的点击事件 */
		bsStrategyMainView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StategyMainActivity.this.popActivity();
			}
		});
	}
}
