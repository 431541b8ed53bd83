/*
 * A sample screen whose click handler pops up a list of two fixed entries anchored on the main
 * layout view, then shows the picked index as text through ShowInfoUtils.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.util.PopupWindowsUtils;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;

/**
 * 弹出列表窗口示例界面类
 * 
 *
 */
public class PopupWindowSimpleActivity extends BaseActivity{
	
	private View parentView;
	private Context context;
	private String[] items = {"新浪", "腾讯"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		setContentView(ResourceUtil.getLayoutId(context, "palm360_activity_business_main"));
		
		initViews();
		initData();
		setListeners();
	}

	private void initViews(){
		
		parentView = findViewById(ResourceUtil.getId(context, "palm360_bussiness_main"));
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
	}
	
	/**
	 * 设置监听器
	 */
	private void setListeners() {
	}
    
    /**
     * Public with a single View parameter, the shape Android needs for a handler named in a
     * layout's onClick attribute; parentView must already have been set by initViews.
     */
    public void doClick(View v){
    	PopupWindowsUtils.showListAlert(context, parentView, "打电话", items, null, new PopupWindowsUtils.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				ShowInfoUtils.showInfo(context, String.valueOf(whichButton));
			}
		}, null);
    }
}
