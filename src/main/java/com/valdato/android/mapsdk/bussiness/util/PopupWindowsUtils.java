/*
 * Builds and shows PopupWindows. One is a bottom list menu backed by AlertAdapter, two are
 * dropdowns sized to 40% or 25% of the display height, and one sits at the bottom centre, raised
 * by a given offset. Layouts, ids, strings and styles are looked up by name through ResourceUtil.
 * Each window is focusable and outside-touchable, has an empty BitmapDrawable background, and is
 * already showing when it is returned.
 */
package com.valdato.android.mapsdk.bussiness.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 创建PopupWindow选项的工具类
 *
 *
 */
public class PopupWindowsUtils {

	/**
	 * Receives the index of the tapped list item, adjusted for a title row as described in
	 * showListAlert.
	 */
	public static interface OnAlertSelectId {
		public void onClick(int which);
	}

	/**
	 * 用于创建PopWindow样式的弹出菜单
	 *
	 * @param context
	 * @param parent
	 * @param title
	 * @param list
	 * @param key
	 * @param alertDo
	 * @param cancel
	 * @return
	 */
	public static PopupWindow showListAlert(final Context context, View parent,
											final String title, final String[] list, String key,
											final OnAlertSelectId alertDo, DialogInterface.OnCancelListener cancel) {
		// The localised cancel label is handed to the adapter, together with the title, items and
		// key.
		String cancelStr = context.getString(ResourceUtil.getStringId(context, "palm360_app_cancel"));
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ResourceUtil.getLayoutId(context, "palm360_popwin_listview"), null);
		// The minimum width is 1000 pixels, while the window itself is set to match the parent's
		// width.
		view.setMinimumWidth(1000);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable goes with setOutsideTouchable; on older platform versions a
		// PopupWindow without one ignores outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(ResourceUtil.getStyleId(context, "palm360_popwindow_anim_style"));

		final ListView listView = (ListView) view.findViewById(ResourceUtil.getId(context, "palm360_content_list"));

		AlertAdapter alertAdapter = new AlertAdapter(context, title, list, key, cancelStr);
		listView.setAdapter(alertAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int row, long id) {
				// With a non-empty title the row is shifted down by one, so with title "Sort" a
				// tap on row 2 reports 1. A tap on row 0 falls to the else branch and reports 0.
				// Without a title the row is reported unchanged. Every tap dismisses the window.
				if(title != null && !title.equals("") && (row-1) >= 0){
					alertDo.onClick(row-1);
					popupWindow.dismiss();
					listView.requestFocus();
				}else{
					alertDo.onClick(row);
					popupWindow.dismiss();
					listView.requestFocus();
				}
			}
		});

		// The window is anchored to the bottom of the window that contains parent, with no offset.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}

	/**
	 * 获得一个显示在view下面的窗口
	 * @param context	上下文
	 * @param downloadLayout	显示的布局
	 * @param anchor 停靠的控件
	 * @return
	 */
	public static PopupWindow getShowAsDropDownPopupWindow(Context context, View downloadLayout, View anchor) {
		// The context must be an Activity, otherwise this cast throws a ClassCastException.
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		// The height is 40% of the display height, truncated, so a 1920-pixel display gives 768.
		PopupWindow popupWindow = new PopupWindow(downloadLayout, ViewGroup.LayoutParams.MATCH_PARENT, (int)(height * 0.4), true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
		return popupWindow;
	}

	/**
	 * 获得一个显示在view下面的窗口(显示屏幕的四分之一)  PX
	 * @param context	上下文
	 * @param downloadLayout	显示的布局
	 * @param anchor 停靠的控件
	 * @return
	 */
	public static PopupWindow getShowAsDropDownPopupWindowPX(Context context, View downloadLayout, View anchor) {
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		// The height is a quarter of the display, so 1920 pixels gives 480.
		PopupWindow popupWindow = new PopupWindow(downloadLayout, ViewGroup.LayoutParams.MATCH_PARENT, (int)(height * 0.25), true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
		return popupWindow;
	}

	/**
	 * 获得一个显示在parent下面的窗口
	 * @param context	上下文
	 * @param downloadLayout	显示的布局
	 * @param parent 显示的控件树
	 * @return
	 */
	public static PopupWindow getShowAtLocationPopupWindow(Context context, View downloadLayout, View parent, int height) {
		PopupWindow popupWindow = new PopupWindow(downloadLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		popupWindow.setOutsideTouchable(true);
		// height is used as the y offset from the bottom edge, not as the window's height, which
		// wraps its content.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
		return popupWindow;
	}

}
