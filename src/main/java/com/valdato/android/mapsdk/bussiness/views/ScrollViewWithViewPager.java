/*
 * Leaves horizontal drags to its children: it stops intercepting once a move has gone further
 * sideways than vertically from the touch-down point.
 */
package com.valdato.android.mapsdk.bussiness.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 里面放ViewPager的ScrollView：横向拖动留给ViewPager，纵向拖动才由ScrollView滚动
 */
public class ScrollViewWithViewPager extends ScrollView {

	private float downX;
	private float downY;

	public ScrollViewWithViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Down at (100,200), move at (130,210): 30 > 10, so the child keeps the event.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
