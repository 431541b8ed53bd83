/*
 * Draws a vertical wheel of adapter strings around a highlighted centre row and turns touches into
 * scrolling. Drags and flings both feed doScroll, which shifts scrollingOffset and rolls
 * currentItem each time a whole item height is passed. Flings and the final snap run as Scroller
 * animations, stepped by a runnable posted on a Handler. When motion ends, snap eases to the
 * nearest item and finishScrolling tells the listeners. isScrollingPerformed and isSnapping carry
 * the state between the gesture callbacks, the animation frames and snap.
 */
package com.valdato.android.mapsdk.bussiness.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Numeric wheel view: a vertical list of the adapter's items with the current item in the
 * middle. Dragging and flinging scroll it; when the scroll stops the wheel snaps to the nearest
 * item and tells its scrolling listeners.
 */
public class WheelView extends View {

    /** Scrolling listener: told when a scroll starts and when it has stopped on an item. */
    public interface OnWheelScrollListener {
        /**
         * Called once at the first drag or fling of a scroll, before any movement is applied.
         */
        void onScrollingStarted(WheelView wheel);

        /**
         * Called once when the wheel comes to rest after snapping, or when there was nothing left
         * to move; getCurrentItem then holds the chosen item.
         */
        void onScrollingFinished(WheelView wheel);
    }

    /** Default count of visible items */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Text size of the items, in sp */
    private static final int TEXT_SIZE = 20;
    /** Snap animation duration, ms */
    private static final int SNAP_DURATION = 300;
    /** Animation frame interval, ms */
    private static final int FRAME_DELAY = 10;
    /**
     * Fill of the band behind the centre row, drawn even when there are no items.
     */
    private static final int CENTER_BG_COLOR = 0xFFE8E8E8;
    /**
     * Used only while the centre item sits exactly at rest with offset 0; otherwise every row uses
     * ITEM_TEXT_COLOR.
     */
    private static final int CENTER_TEXT_COLOR = 0xFF000000;
    private static final int ITEM_TEXT_COLOR = 0xFF888888;

    private WheelAdapter adapter;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic;
    /**
     * Index drawn at the centre; doScroll and setCurrentItem keep it in 0..count-1, but setAdapter
     * leaves it unchanged.
     */
    private int currentItem;

    /** Pixels the items are moved down from their rest position (less than one item) */
    private int scrollingOffset;
    /**
     * True from the first drag or fling until finishScrolling, so the start and finish
     * notifications fire once per scroll.
     */
    private boolean isScrollingPerformed;
    /**
     * True while the Scroller runs a snap rather than a fling, so the last animation frame
     * finishes instead of snapping again.
     */
    private boolean isSnapping;
    /**
     * Scroller y at the previous frame, so each frame passes only its own change to doScroll;
     * reset to 0 whenever a fling or snap starts at y 0.
     */
    private int lastScrollY;

    private final int itemHeight;
    private final Paint textPaint;
    private final Paint centerPaint;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Created on the thread that builds the view; it schedules the animation frames.
     */
    private final Handler animationHandler = new Handler();
    /**
     * Notified in the order added; a listener added twice is called twice.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
                context.getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint = new Paint();
        centerPaint.setColor(CENTER_BG_COLOR);
        // Each row is twice the text size; e.g. 20sp at a scale of 2 gives 40px text and 80px
        // rows.
        itemHeight = (int) (textSize * 2);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long-press is off, so a finger held still before dragging still scrolls the wheel.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new DecelerateInterpolator());
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Clears any partial scroll but keeps currentItem as it was.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Changes the measured height (visibleItems times itemHeight) and how many neighbours onDraw
     * paints.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * A redraw is enough, because wrapping is applied while drawing and scrolling.
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /**
     * Sets the current item without animation and without telling the listeners. An index out of
     * range wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps any integer into 0..count-1; e.g. with count 10, index -3 gives ((-3 % 10) +
            // 10) % 10 = 7, and 23 gives 3.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        // Drops any partial offset so the new item sits exactly at the centre.
        scrollingOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * With no adapter the wheel counts as empty, which stops drawing of items and all touch
     * handling.
     */
    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width gives each character of the longest item one text size, with at least two, plus
        // one more text size; e.g. 4 characters at 40px text give 4*40+40 = 200px plus padding,
        // which resolveSize then fits to the parent's spec.
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        int width = getPaddingLeft() + getPaddingRight()
                + (int) (Math.max(maxLength, 2) * textPaint.getTextSize() + textPaint.getTextSize());
        int height = getPaddingTop() + getPaddingBottom() + visibleItems * itemHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        // The highlight band spans one itemHeight centred on half the view height.
        canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Text baseline offset that centres a line on a y position
        float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;
        // Paints one row beyond each visible edge, so rows sliding in during a scroll are already
        // drawn; e.g. 5 visible gives half 3 and i from -3 to 3, seven rows.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // A cyclic wheel wraps the index; a non-cyclic one leaves rows past either end blank.
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            // A null string from the adapter leaves that row empty.
            if (text == null) {
                continue;
            }
            // A positive scrollingOffset moves every row down by that many pixels.
            float y = centerY + i * itemHeight + scrollingOffset;
            textPaint.setColor(i == 0 && scrollingOffset == 0 ? CENTER_TEXT_COLOR : ITEM_TEXT_COLOR);
            canvas.drawText(text, getWidth() / 2f, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, even on an empty wheel.
        if (getItemsCount() == 0) {
            return true;
        }
        boolean flung = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // On release the detector's result is true only when onFling ran; a drag released with no
        // fling and no animation running snaps here, while a fling snaps when its animation ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung
                && isScrollingPerformed && scroller.isFinished()) {
            snap();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch-down during a fling or snap stops it where it is and drops pending frames,
            // so the finger carries on from the current offset without a new start notification.
            if (isScrollingPerformed) {
                scroller.forceFinished(true);
                animationHandler.removeCallbacks(animation);
                isSnapping = false;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous position minus the current one, so it is negated: dragging
            // down gives a positive delta and moves the items down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            // The fling starts at y 0 with the finger's vertical velocity and bounds far beyond
            // any real travel; the frames feed the change in y to doScroll.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            // Marks the animation as a fling, so its last frame calls snap.
            isSnapping = false;
            animationHandler.post(animation);
            return true;
        }
    };

    /** One frame of a fling or snap */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // Advances the Scroller to the current time; more is false once it had already
            // finished.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // doScroll may force-finish the Scroller at a non-cyclic end, which sends this same
            // frame to the branches below.
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (more && !scroller.isFinished()) {
                animationHandler.postDelayed(this, FRAME_DELAY);
            } else if (!isSnapping) {
                snap();
            } else {
                finishScrolling();
            }
        }
    };

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Notifies only if a scroll was under way, so a repeated call does no more than redraw.
        isSnapping = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Moves the rest of the way to the nearest item */
    private void snap() {
        int delta = -scrollingOffset;
        // Goes back by the offset when within half an item, otherwise on to the neighbour; e.g.
        // with itemHeight 80, offset 50 gives delta 30, reaching 80, which doScroll turns into the
        // previous index with offset 0, while offset 30 gives -30.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            delta = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
        }
        // Already aligned: no animation, the scroll finishes at once.
        if (delta == 0) {
            finishScrolling();
            return;
        }
        isSnapping = true;
        lastScrollY = 0;
        // Runs from y 0 to delta over SNAP_DURATION ms with the decelerating interpolator.
        scroller.startScroll(0, 0, 0, delta, SNAP_DURATION);
        animationHandler.post(animation);
    }

    /**
     * Moves the items by delta pixels (down when positive); whole items passed change the current
     * item. A non-cyclic wheel stops at its first and last item.
     */
    private void doScroll(int delta) {
        // Reached only from gestures and their animations, which onTouchEvent blocks on an empty
        // wheel; the cyclic modulo needs count above zero.
        int count = getItemsCount();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the remaining offset stays within one item
        // height either way; e.g. itemHeight 80, item 5, offset 30 plus delta 100 = 130 gives
        // passed 1, item 4, offset 50.
        int passed = scrollingOffset / itemHeight;
        int pos = currentItem - passed;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // Passed is cut to the items really available; e.g. item 1 with offset 200 at 80px
            // gives passed 2 and pos -1, clamped to passed 1, pos 0 and offset 120, which the edge
            // check below then zeroes.
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= passed * itemHeight;
        currentItem = pos;
        if (!isCyclic) {
            // At either end of a non-cyclic wheel no overscroll is kept and any running fling or
            // snap is stopped.
            if ((currentItem == 0 && scrollingOffset > 0)
                    || (currentItem == count - 1 && scrollingOffset < 0)) {
                scrollingOffset = 0;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
            }
        }
        invalidate();
    }
}
