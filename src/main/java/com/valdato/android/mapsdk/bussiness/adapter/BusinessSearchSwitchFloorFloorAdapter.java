/*
 * Backs a list of floors in which one row, chosen by index, is drawn highlighted. The caller hands
 * in the floor list and the selected index, either at construction or through notifyDataSetChange,
 * and getView reads both on each redraw. Rows are recycled through a view holder. A null list is
 * replaced by an empty one, so getCount and getView never read null.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.map.localMap.model.FloorData;

import java.util.ArrayList;

//搜索商家楼层适配器
public class BusinessSearchSwitchFloorFloorAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FloorData> floorDatas;
	/**
	 * Index of the highlighted row; a value outside 0..count-1, such as -1, leaves every row
	 * unhighlighted.
	 */
	private int selectedItem;
	private LayoutInflater inflater;

	public BusinessSearchSwitchFloorFloorAdapter(Context context,
			ArrayList<FloorData> floorDatas, int selectedItem) {
		this.context = context;
		this.selectedItem = selectedItem;
		inflater = LayoutInflater.from(context);
		setFloorDatas(floorDatas);
	}

	/**
	 * Changes only the stored index; rows are not redrawn until notifyDataSetChanged is called, as
	 * notifyDataSetChange does.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	public ArrayList<FloorData> getFloorDatas() {
		return floorDatas;
	}

	/**
	 * Keeps the caller's list by reference, so later edits to it show up after the next notify;
	 * null becomes an empty list.
	 */
	public void setFloorDatas(ArrayList<FloorData> floorDatas) {
		if (floorDatas != null) {
			this.floorDatas = floorDatas;
		} else {
			this.floorDatas = new ArrayList<FloorData>();
		}
	}

	public void notifyDataSetChange(ArrayList<FloorData> floorDatas,
			int selectedItem) {
		setFloorDatas(floorDatas);
		setSelectedItem(selectedItem);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return floorDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return floorDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context,
					"palm360_business_switch_floor_item"), null);

			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView
					.findViewById(ResourceUtil.getId(context,
							"palm360_switch_floor_tv"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTv.setText(floorDatas.get(position).getName());
		// Both branches set background and text colour, since a recycled row may still carry the
		// selected styling from another position.
		if (position == selectedItem) {
			convertView.setBackgroundResource(ResourceUtil.getDrawableId(
					context, "yellowright"));
			holder.nameTv.setTextColor(context.getResources().getColor(
					ResourceUtil.getColorId(context,
							"palm360_textColor_a1")));
		} else {
			convertView.setBackgroundResource(ResourceUtil.getDrawableId(
					context, "palm360_floor_normal"));
			holder.nameTv.setTextColor(context.getResources().getColor(
					ResourceUtil.getColorId(context,
							"palm360_business_switch_floor_item_textColor")));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;
	}
}
