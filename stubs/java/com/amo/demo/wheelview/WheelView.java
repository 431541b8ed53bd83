// Stand-in for com.amo.demo.wheelview.WheelView, a wheel picker that can't be had: a View showing
// the current item of its adapter (with the label after it) between the items before and after
// it. Dragging up or down by an item's height, or tapping above or below the middle, moves to the
// next or previous item; a cyclic wheel wraps round at the ends. Each change of the current item
// is told to the changing listeners.
package com.amo.demo.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	/** Text size of the items, in sp. */
	public static int TEXT_SIZE = 24;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastTouchY;
	private float dragged;
	private boolean moved;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setFakeBoldText(true);
	}

	/** Sets the items; the current item stays, or becomes the last one if there are fewer. */
	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item. Out of range, a cyclic wheel wraps it round and any other
	 * wheel ignores it; without an adapter nothing is set.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float textSizePx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		return Math.round(textSizePx() * 2);
	}

	private String itemText(int offset) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		int index = currentItem + offset;
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		currentPaint.setTextSize(textSizePx());
		String widest = adapter == null || adapter.getItemsCount() == 0 ? ""
				: adapter.getItem(adapter.getItemsCount() - 1);
		float width = currentPaint.measureText(widest + (label == null ? "" : label)) + textSizePx();
		setMeasuredDimension(resolveSize(Math.round(width), widthMeasureSpec),
				resolveSize(itemHeight() * 3, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = textSizePx();
		itemPaint.setTextSize(size);
		currentPaint.setTextSize(size);
		float centerX = getWidth() / 2f;
		float middle = getHeight() / 2f;
		int itemHeight = itemHeight();
		for (int offset = -1; offset <= 1; offset++) {
			String text = itemText(offset);
			if (text == null) {
				continue;
			}
			float baseline = middle + offset * itemHeight + size / 3;
			if (offset == 0) {
				canvas.drawText(label == null ? text : text + label, centerX, baseline, currentPaint);
			} else {
				canvas.drawText(text, centerX, baseline, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			dragged = 0;
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			int itemHeight = itemHeight();
			// Dragging down brings the previous items into the middle, dragging up the next.
			while (dragged >= itemHeight) {
				dragged -= itemHeight;
				moved = true;
				setCurrentItem(currentItem - 1);
			}
			while (dragged <= -itemHeight) {
				dragged += itemHeight;
				moved = true;
				setCurrentItem(currentItem + 1);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				if (event.getY() < getHeight() / 3f) {
					setCurrentItem(currentItem - 1);
				} else if (event.getY() > getHeight() * 2 / 3f) {
					setCurrentItem(currentItem + 1);
				}
				performClick();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
