/*
 * Shows the steps of a found route as pages in a ViewPager, with the same step, floor, time and
 * distance binding as the list adapter. Tapping a page asks AirportView to move to that step,
 * using the map's current terminal and floor. setCurrentStep calls notifyDataSetChanged, and
 * because getItemPosition returns POSITION_NONE the pager destroys and rebuilds each page, which
 * redraws the current-step icons.
 */
package com.valdato.android.mapsdk.map.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.map.model.PathLineRouteItem;
import com.valdato.android.mapsdk.map.view.AirportView;

import java.math.BigDecimal;

public class MapFindWayViewPageAdapter extends PagerAdapter {
	private PathLineRouteItem[] items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first step is marked until setCurrentStep is called.
	 */
	private int currentStep;
	private AirportView airportView;

	public MapFindWayViewPageAdapter(Context context,
			PathLineRouteItem[] items, AirportView airportView) {
		this.context = context;
		this.items = items;
		this.airportView = airportView;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getItemPosition(Object object) {
		 // Treating every page as gone makes notifyDataSetChanged recreate all pages instead of
		 // keeping stale icons.
		 return POSITION_NONE;
	}
	public void setCurrentStep(int step) {
		currentStep = step;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so a view matches only
		// its own page.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// Each page is inflated fresh, with no reuse, and destroyItem removes it from the
		// container again.
		View convertView = inflater.inflate(ResourceUtil.getLayoutId(context,
				"palm360_find_result_item"), null);

		TextView part_floor = (TextView) convertView.findViewById(ResourceUtil
				.getId(context, "part_floor"));
		TextView part_floor1 = (TextView) convertView.findViewById(ResourceUtil
				.getId(context, "part_floor1"));
		TextView start_position = (TextView) convertView
				.findViewById(ResourceUtil.getId(context, "start_position"));
		TextView end_position = (TextView) convertView.findViewById(ResourceUtil
				.getId(context, "end_position"));
		TextView find_time = (TextView) convertView.findViewById(ResourceUtil
				.getId(context, "find_time"));
		TextView find_distance = (TextView) convertView
				.findViewById(ResourceUtil.getId(context, "find_distance"));
		TextView step_num = (TextView) convertView.findViewById(ResourceUtil
				.getId(context, "step_num"));
		ImageView walk_style = (ImageView) convertView
				.findViewById(ResourceUtil.getId(context, "walk_style"));

		PathLineRouteItem rlri = items[position];

		step_num.setText(rlri.step + 1 + "");
		part_floor.setText(rlri.fromTerminal + "-" + rlri.fromFloor);
		// A step on one terminal and floor hides the second floor label, using INVISIBLE so the
		// layout keeps its space.
		if (rlri.fromTerminal.equals(rlri.toTerminal)
				&& rlri.fromFloor.equals(rlri.toFloor)) {
			part_floor1.setVisibility(View.INVISIBLE);
		} else {

			part_floor1.setText(rlri.toTerminal + "-" + rlri.toFloor);
			part_floor1.setVisibility(View.VISIBLE);
		}
		start_position.setText(rlri.fromName);
		end_position.setText(rlri.toName);
		// Example: a cost time of 4.5 rounds half up to "5" minutes; length is rounded the same
		// way to whole metres.
		BigDecimal bigTime = new BigDecimal(rlri.costTime).setScale(0,
				BigDecimal.ROUND_HALF_UP);
		find_time.setText(String.valueOf(bigTime.intValue()) + "分钟");
		BigDecimal bigLength = new BigDecimal(rlri.length).setScale(0,
				BigDecimal.ROUND_HALF_UP);
		find_distance.setText(String.valueOf(bigLength.intValue()) + "米");

		
		final int index = position;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The terminal and floor are read from the map when the tap happens, not when the
				// page was built.
				airportView.naviResultGoToLineStep(index, airportView.getMapLocation().getTerminal(), airportView.getMapLocation().getFloor());
			}
		});

		// The step matching currentStep gets the alternate walk icon and step badge.
		if (currentStep == position) {
			walk_style.setImageResource(ResourceUtil.getDrawableId(context,
					"walk1"));
			step_num.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"step_bg1"));

		} else {
			walk_style.setImageResource(ResourceUtil.getDrawableId(context,
					"walk"));
			step_num.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"step_bg"));
		}
		((ViewPager) container).addView(convertView);
		// The returned view is the key that isViewFromObject and destroyItem receive.
		return convertView;
	}
}
