/*
 * Shows a string array as a single-column list and gives the row at selectItem the floorcolor text
 * color; the other rows keep the layout's default color.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

public class BusinessPaixuAdapter extends BaseAdapter {
	private String[] pxItems;
	private Context context;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectItem changes it.
	 */
	private int selectItem = 0;

	public BusinessPaixuAdapter(Context context, String[] pxItems) {
		this.context = context;
		this.pxItems = pxItems;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return pxItems.length;
	}

	@Override
	public Object getItem(int position) {
		return pxItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the highlight color
		// of an earlier binding never carries over to another position.
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(
				ResourceUtil.getLayoutId(context, "palm360_storey_item"), null);

		final TextView tx = (TextView) view.findViewById(ResourceUtil.getId(
				context, "storey_tx"));
		tx.setText(pxItems[position]);
		if (position == selectItem) {
			tx.setTextColor(context.getResources().getColor(
					ResourceUtil.getColorId(context, "floorcolor")));

		}
		return view;
	}
}
