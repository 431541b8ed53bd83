/*
 * Turns each fling into a single D-pad key press, so the Gallery moves exactly one item instead of
 * coasting through several.
 */
package com.valdato.android.mapsdk.bussiness.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 一次快速滑动只翻一项的Gallery
 */
public class DetialGallery extends Gallery {

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向左滑看下一项，向右滑看上一项
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Returning true without calling super skips Gallery's own fling scroll, leaving only the
		// one-step move.
		return true;
	}
}
