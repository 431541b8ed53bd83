/*
 * Shows one ViewPager page per entry in items, with the caller's ShowView building each page.
 * Because isViewFromObject compares by identity, the object show returns must be the very View it
 * added to the container, and destroyItem later removes that same View.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每页由使用者的ShowView建出来的PagerAdapter，页数等于items的个数
 */
public class MyPagerAdapter extends PagerAdapter {

	/**
	 * 建一页：把页的View加进container（即ViewPager）并返回它
	 */
	public interface ShowView {
		Object show(View container, int position);
	}

	private String[] items;
	private ShowView showView;

	public MyPagerAdapter(String[] items, ShowView showView) {
		this.items = items;
		this.showView = showView;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Page creation goes entirely to the callback. Only position is passed, so the callback
		// looks up items itself if it needs the text.
		return showView.show(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast holds only if show returned a View. Removing it lets the pager drop pages that
		// scroll far out of range.
		container.removeView((View) object);
	}
}
