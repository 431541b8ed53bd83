/*
 * Draws a centered row of round dots, with the selected one in a different color. Its size comes
 * from count, radius and space, read from XML with density-scaled defaults. setCount asks for a
 * new layout because the width changes, and setSeletion only redraws.
 */
package com.valdato.android.mapsdk.bussiness.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valdato.android.mapsdk.R;

/**
 * 图片轮播下方的索引点：一排圆点，当前页的点用选中色
 * 
 * XML属性（FlowIndicator）：count点数，space点间距，point_radius点半径，
 * point_seleted_color选中色，point_normal_color普通色。
 */
public class IndexPoints extends View {

	private int count;
	private float space;
	private float radius;
	private int seletedColor;
	private int normalColor;
	private int seletion;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexPoints(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The defaults are 6 dp spacing and 3 dp radius, converted to pixels with the screen
		// density.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInt(R.styleable.FlowIndicator_count, 0);
		space = a.getDimension(R.styleable.FlowIndicator_space, 6 * density);
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius, 3 * density);
		seletedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, Color.WHITE);
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, Color.GRAY);
		a.recycle();
	}

	/**
	 * 设置点数，选中回到第一个点
	 */
	public void setCount(int count) {
		this.count = count;
		this.seletion = 0;
		// Width depends on count, so a new measure pass is needed, not just a redraw.
		requestLayout();
		invalidate();
	}

	/**
	 * 设置选中的点
	 */
	public void setSeletion(int index) {
		this.seletion = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 4 dots of radius 3 with space 6 give 4 × 6 + 3 × 6 = 42 px plus padding. With
		// count 0 the content width is 0.
		int width = getPaddingLeft() + getPaddingRight()
				+ (int) Math.ceil(count * 2 * radius + Math.max(count - 1, 0) * space);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
		// resolveSize respects EXACTLY and AT_MOST limits from the parent and uses the computed
		// size otherwise.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 整排点在控件里居中
		float total = count * 2 * radius + Math.max(count - 1, 0) * space;
		// Starts at the first dot's center: the left edge of the centered row plus one radius.
		// Padding is not applied here.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// An index outside 0 to count-1 matches no dot, so every dot is drawn in the normal
			// color.
			paint.setColor(i == seletion ? seletedColor : normalColor);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + space;
		}
	}
}
