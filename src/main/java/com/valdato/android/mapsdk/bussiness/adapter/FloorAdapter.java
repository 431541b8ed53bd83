/*
 * Shows a list of floors with one selected row, chosen by setSelectItem and defaulting to the
 * first, drawn with a highlight background and the floor text colour.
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

import java.util.List;

/**
 * 楼层导航路由的楼层的适配器
 * 
 * 设置item楼层的选中状态
 * 
 * setSelectItem(position)
 */
public class FloorAdapter extends BaseAdapter {

	private List<FloorData> airTerminalFloors;
	private Context context;
	/**
	 * Starts at 0, so the first floor is highlighted until setSelectItem changes it; the view does
	 * not redraw by itself after the change.
	 */
	private int selectItem = 0;

	public FloorAdapter(Context context, List<FloorData> airTerminalFloors) {
		this.context = context;
		this.airTerminalFloors = airTerminalFloors;
	}

	//更新选中按钮的事件
	public void setSelectItem(int position) {
		this.selectItem = position;
	}

	@Override
	public int getCount() {
		return airTerminalFloors.size();
	}

	@Override
	public Object getItem(int position) {
		return airTerminalFloors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so non-selected rows
		// simply keep the layout's default background and text colour without being reset.
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ll = mInflater.inflate(ResourceUtil.getLayoutId(
				context,"palm360_storey_item"), null);
		TextView tx = (TextView) ll.findViewById(ResourceUtil.getId(context,"storey_tx"));
		tx.setText(airTerminalFloors.get(position).getName());
		if (position == selectItem) {
			ll.setBackgroundResource(ResourceUtil.getDrawableId(context,"yellowright"));
			tx.setTextColor(context.getResources().getColor(
					ResourceUtil.getColorId(context,"floorcolor")));
		}
		return ll;
	}

}
