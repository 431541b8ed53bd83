/*
 * Base activity that gives subclasses navigation helpers, which start or finish activities with a
 * slide-in-left, slide-out-right transition. onCreate runs the private base hooks before a
 * subclass sets its content view. onResume calls SDKInit.initAppIDAndKey on every return to the
 * foreground, not just once. Subclasses call setBack after setContentView to wire the back button
 * to popActivity, and showInfo to show a message through ShowInfoUtils.
 */
package com.valdato.android.mapsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.util.SDKInit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BaseActivity extends Activity {

	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViewsBase();
		initDataBase();
		setListenersBase();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKInit.initAppIDAndKey(this);
	}

	/**
	 * 设置返回键
	 */
	protected void setBack() {
		// The button is found by resource name through ResourceUtil, so this must run after
		// setContentView; if the layout has no such view, findViewById returns null and no
		// listener is attached.
		backBtn = (Button) findViewById(ResourceUtil.getId(this,
				"palm360_btn_back"));
		if (backBtn != null) {
			Log.i("info", "setListenersBase");
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popActivity();
				}
			});
		}
	}

	private void initViewsBase() {
		Log.i("info", "initViewsBase");
	}

	private void initDataBase() {

	}

	private void setListenersBase() {
	}

	protected void showBottomListDialog() {

	}

	protected void showBottomGridDialog() {

	}

	/**
	 * 创建Activity不带参数Extra
	 * 
	 * @param cls
	 */
	public void pushActivity(Class<?> cls) {
		Intent intent = new Intent();
		// setClass only takes the package name from the context, so the application context does
		// not change which task the screen opens in.
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
		// overridePendingTransition must come directly after startActivity or finish to apply to
		// that transition.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 创建Activity
	 * 
	 * @param cls
	 * @param intent
	 */
	public void pushActivity(Class<?> cls, Intent intent) {
		// A null intent is replaced with a fresh one, so callers with no extras may pass null.
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	public void pushActivityForResult(Class<?> cls, Intent intent,
			int requestCode) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(getApplicationContext(), cls);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	public void popActivity() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/** 跳转动画类型 */
	public enum ActivityAnminateType {
		LEFTTORIGHT
	};

	/**
	 * 将Map中的参数放入Intent后跳转，Parcelable值按Parcelable传入，其余值按字符串传入。
	 * 
	 * @param cls
	 *            跳转类实例
	 * @param packets
	 *            输入的参数
	 * @param activityAnminateType
	 *            动画类型
	 */
	public void pushActivity(Class<?> cls, HashMap<?, ?> packets,
			ActivityAnminateType activityAnminateType) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		Set<?> set = packets.keySet();
		Iterator<?> ik = set.iterator();
		// Parcelable values keep their type and every other value is stored as its toString(); an
		// Integer 3 arrives as "3", so the receiver must read it with getStringExtra and parse it.
		while (ik.hasNext()) {
			Object k = ik.next();
			String key = k.toString();
			Object value = packets.get(k);
			if (value instanceof Parcelable)
				intent.putExtra(key, (Parcelable) value);
			else
				intent.putExtra(key, value == null ? null : value.toString());
		}
		startActivity(intent);
		// Only LEFTTORIGHT applies the slide; a null type leaves the system's default transition.
		if (activityAnminateType == ActivityAnminateType.LEFTTORIGHT) {
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	public void pushActivity(Intent intent, Class<?> cls,
			ActivityAnminateType activityAnminateType) {
		// The intent is used without a null check, so callers of this overload must pass one.
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
		if (activityAnminateType == ActivityAnminateType.LEFTTORIGHT) {
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	/**
	 * 跳转界面
	 * 
	 * @param cls
	 * @param activityAnminateType
	 */
	public void pushActivity(Class<?> cls,
			ActivityAnminateType activityAnminateType) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
		if (activityAnminateType == ActivityAnminateType.LEFTTORIGHT) {
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	protected void showInfo(String info){
		ShowInfoUtils.showInfo(this, info);
	}
	
}
