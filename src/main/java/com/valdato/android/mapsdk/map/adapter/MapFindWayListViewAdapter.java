/*
 * Lists the steps of a found route, one row per PathLineRouteItem, and gives the current step a
 * different walk icon and step badge. setCurrentStep stores the index and calls
 * notifyDataSetChanged so every visible row is rebound. getView reuses rows through ViewHolder, so
 * each binding sets every child it changes.
 */
package com.valdato.android.mapsdk.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.map.model.PathLineRouteItem;

import java.math.BigDecimal;

public class MapFindWayListViewAdapter extends BaseAdapter {
	private PathLineRouteItem[] items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first step is marked before any call to setCurrentStep.
	 */
	private int currentStep;

	public MapFindWayListViewAdapter(Context context,
			PathLineRouteItem[] items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		currentStep = 0;
	}
	
	public void setCurrentStep(int step)
	{
		currentStep = step;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context,
					"palm360_find_result_item"), null);
			holder = new ViewHolder();
			// 初始化各项显示子项
			holder.part_floor = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "part_floor"));
			holder.part_floor1 = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "part_floor1"));
			holder.start_position = (TextView) convertView
					.findViewById(ResourceUtil.getId(context, "start_position"));
			holder.end_position = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "end_position"));
			holder.find_time = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "find_time"));
			holder.find_distance = (TextView) convertView
					.findViewById(ResourceUtil.getId(context, "find_distance"));
			holder.step_num = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "step_num"));
			holder.walk_style = (ImageView) convertView
					.findViewById(ResourceUtil.getId(context, "walk_style"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PathLineRouteItem rlri = items[position];
		
		// Steps are zero-based and shown one-based, so step 0 displays as "1".
		holder.step_num.setText(rlri.step+1+"");
		holder.part_floor.setText(rlri.fromTerminal+"-"+rlri.fromFloor);
		// The second floor label is hidden when the step starts and ends on the same terminal and
		// floor. INVISIBLE keeps its space in the row, and fromTerminal and fromFloor must be
		// non-null for equals.
		if (rlri.fromTerminal.equals(rlri.toTerminal)&&rlri.fromFloor.equals(rlri.toFloor)) {
			holder.part_floor1.setVisibility(View.INVISIBLE);
		}else {
			
			holder.part_floor1.setText(rlri.toTerminal+"-"+rlri.toFloor);
			// VISIBLE is set again because a recycled row may have been hidden for an earlier
			// item.
			holder.part_floor1.setVisibility(View.VISIBLE);
		}
		
		
		
		holder.start_position.setText(rlri.fromName);
		holder.end_position.setText(rlri.toName);
		
		
		// Time is rounded to whole minutes with halves going up, so 2.5 shows as 3 and 2.4 shows
		// as 2; length below is rounded the same way to whole metres.
		BigDecimal bigTime =   new BigDecimal(rlri.costTime).setScale(0, BigDecimal.ROUND_HALF_UP);
		
		holder.find_time.setText(String.valueOf(bigTime.intValue())+"分钟");
		BigDecimal bigLength = new BigDecimal(rlri.length).setScale(0, BigDecimal.ROUND_HALF_UP);
		holder.find_distance
				.setText(String.valueOf(bigLength.intValue())+ "米");
		
		// Both branches set the icon and the badge, so a recycled row never keeps the current-step
		// look.
		if(currentStep == position)
		{
			holder.walk_style.setImageResource(ResourceUtil.getDrawableId(context, "walk1"));
			holder.step_num.setBackgroundResource(ResourceUtil.getDrawableId(context, "step_bg1"));
			
		}
		else
		{
			holder.walk_style.setImageResource(ResourceUtil.getDrawableId(context, "walk"));
			holder.step_num.setBackgroundResource(ResourceUtil.getDrawableId(context, "step_bg"));
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that a recycled row needs no findViewById lookups.
	 */
	static class ViewHolder {
		TextView part_floor;
		TextView part_floor1;
		TextView start_position;
		TextView end_position;
		TextView find_time;
		TextView find_distance;
		TextView step_num;
		ImageView walk_style;
	}
}
