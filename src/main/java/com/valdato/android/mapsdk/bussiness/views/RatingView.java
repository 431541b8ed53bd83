/*
 * Shows a fractional rating as a row of star images. It rebuilds its child views each time
 * invalidate runs, and setRate and setStarSize both call it. The three-argument constructor sets
 * the star total and the rating. The XML constructors only keep the context, so the total and the
 * star size stay 0 until changed.
 */
package com.valdato.android.mapsdk.bussiness.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

/**
 * 星级评分控件
 */
public class RatingView extends LinearLayout {
	private static final int DEFAULT_STARTS_COUNT = 5;
	private static final int DEFAULT_STAR_WIDTH_HEIGHT = 40;
	private int starWidthHeight;

	private int allCount;
	private float selectedNum;
	private Context context;

	public RatingView(Context context, int allCount, float selectedNum) {
		super(context);
		init(context, allCount, selectedNum);
	}

	public RatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void init(Context context, int allCount, float selectedNum) {
		this.context = context;
		starWidthHeight = DEFAULT_STAR_WIDTH_HEIGHT;
		// A total of 0 falls back to five stars.
		if (allCount == 0) {
			this.allCount = DEFAULT_STARTS_COUNT;
		} else {
			this.allCount = allCount;
		}
		this.selectedNum = selectedNum;
	}

	/**
	 * 设置比例，注意：只是显示比例而已，不要用于存储
	 * 
	 * @param rate
	 */
	public void setRate(float rate) {
		this.selectedNum = rate;
		this.invalidate();
	}

	/**
	 * 设置星星的大小（宽高相同）
	 */
	public void setStarSize(int width) {
		starWidthHeight = width;
		this.invalidate();
	}

	@Override
	public void invalidate() {
		// Children are rebuilt before the redraw request, so the new stars are what gets drawn.
		draw();
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private void draw() {
		removeAllViewsInLayout();
		// The cast truncates, so 3.5 gives 3 full stars. If the rating reaches the total, only
		// full stars are added, one per whole point.
		int full = (int) selectedNum;
		for (int i = 0; i < full; i++) {
			TextView tv = new TextView(context);
			tv.setLayoutParams(new LayoutParams(starWidthHeight,
					starWidthHeight));
			tv.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"palm360_star_full"));
			addView(tv, starWidthHeight, starWidthHeight);
		}
		if (selectedNum >= allCount) {
		} else {

			// Any fraction, however small, shows a half star. For 3.5 of 5 this gives 3 full
			// stars, 1 half star, and 5 - 3 - 1 = 1 empty star.
			if (selectedNum - full > 0) {
				View half = new View(context);
				half.setLayoutParams(new LayoutParams(starWidthHeight,
						starWidthHeight));
				half.setBackgroundResource(ResourceUtil.getDrawableId(context,
						"palm360_star_half"));
				addView(half);
			}
			// the half star, if shown, takes one of the remaining slots
			int empty = allCount - full - (selectedNum - full > 0 ? 1 : 0);
			if (empty > 0) {
				for (int i = 0; i < empty; i++) {
					View emptyStar = new View(context);
					emptyStar.setLayoutParams(new LayoutParams(starWidthHeight,
							starWidthHeight));
					emptyStar.setBackgroundResource(ResourceUtil
							.getDrawableId(context, "palm360_star_empty"));
					addView(emptyStar);
				}
			}
		}
	}
}
