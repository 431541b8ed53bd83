/*
 * The letter bar beside the phone-book list: A to Z, then # for names that start with anything
 * else. Touching or sliding over it asks the listener to go to the letter under the finger each
 * time that letter changes.
 */
package com.zalnelix.phone.shouhang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class QuickContactBar extends View {

	public interface QuickContactBarNaviListener {
		void naviToLetter(String letter);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private QuickContactBarNaviListener listener;
	private int touchedIndex = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float maxTextSize;

	public QuickContactBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setQuickNaviListener(QuickContactBarNaviListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(maxTextSize, rowHeight * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchedIndex ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * i + rowHeight * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x33000000);
			if (getHeight() > 0) {
				int index = (int) (event.getY() / getHeight() * LETTERS.length);
				index = Math.max(0, Math.min(LETTERS.length - 1, index));
				if (index != touchedIndex) {
					touchedIndex = index;
					if (listener != null) {
						listener.naviToLetter(LETTERS[index]);
					}
					invalidate();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			touchedIndex = -1;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
