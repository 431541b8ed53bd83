/*
 * A column of index labels (letters, or words such as "hot" sections) at the side of a list.
 * Touching or sliding over it reports the label under the finger each time it changes.
 */
package com.zalnelix.phone.shouhang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Empty until setSideList is called, so onDraw draws nothing and touches report nothing.
	 */
	private String[] sideList = new String[0];
	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no label is under the finger; onDraw highlights the label at this index.
	 */
	private int touchedIndex = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float maxTextSize;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Upper limit for the label text: 12 sp converted to pixels.
		maxTextSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSideList(String[] sideList) {
		this.sideList = sideList;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sideList.length == 0) {
			return;
		}
		// Each label gets an equal share of the height, and its text fills 80% of that share up to
		// the limit. For example, a height of 540 with 27 labels gives rows of 20 px and text of
		// min(limit, 16).
		float rowHeight = (float) getHeight() / sideList.length;
		paint.setTextSize(Math.min(maxTextSize, rowHeight * 0.8f));
		for (int i = 0; i < sideList.length; i++) {
			paint.setColor(i == touchedIndex ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
			// The text is centred across the width, with its baseline 80% of the way down its row.
			canvas.drawText(sideList[i], getWidth() / 2f, rowHeight * i + rowHeight * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x33000000);
			if (sideList.length > 0 && getHeight() > 0) {
				// Maps the finger's height to a row. For example, y = 105 in 540 px with 27 labels
				// gives 5.25, which becomes 5 ("F"). The clamp keeps a finger dragged above or
				// below the view on the first or last label.
				int index = (int) (event.getY() / getHeight() * sideList.length);
				index = Math.max(0, Math.min(sideList.length - 1, index));
				// The listener is called only when the row changes, so sliding within one row
				// reports it once.
				if (index != touchedIndex) {
					touchedIndex = index;
					if (listener != null) {
						listener.onTouchingLetterChanged(sideList[index]);
					}
					invalidate();
				}
			}
			// Returning true for ACTION_DOWN makes the view receive the MOVE and UP events that
			// follow.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			// Resetting the index lets the next touch report its label even when it is the same
			// one.
			touchedIndex = -1;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
