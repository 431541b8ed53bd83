/*
 * Sets a ListView's height to the sum of its rows' heights plus dividers, so it shows every row at
 * once, for example inside a ScrollView.
 */
package com.valdato.android.mapsdk.bussiness.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView按所有子项的高度展开
 */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter, the current height is left unchanged.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// A null convertView makes the adapter build a new row view for each position, only
			// for measuring.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size without
			// a width limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 累计第 i个 item 的高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 50 px with 2 px dividers give 150 + 2 × 2 = 154. Math.max keeps the
		// divider term at 0 for an empty list.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(len - 1, 0)); // 总高度加上所有分割线的高度
		listView.setLayoutParams(params);
	}
}
