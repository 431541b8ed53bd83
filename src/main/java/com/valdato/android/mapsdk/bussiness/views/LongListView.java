/*
 * Makes the list tall enough to show every row, so the enclosing scroll container does the
 * scrolling.
 */
package com.valdato.android.mapsdk.bussiness.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、按全部子项展开高度的ListView，用在ScrollView里
 */
public class LongListView extends ListView {

	public LongListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，列表把所有行都量出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by two because MeasureSpec keeps its mode in the top two bits
		// of the int.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
