/*
 * Supplies one row per TerminalData, showing its name, and marks one chosen position with its own
 * background and text colour. selectItem starts at 0, so the first row is marked until
 * setSelectItem changes it.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.map.localMap.model.TerminalData;

import java.util.List;

public class StoreyAdapter extends BaseAdapter {

	private Context context;
	private List<TerminalData> airterminals;
	private int selectItem = 0;

	public StoreyAdapter(Context context, List<TerminalData> airterminals) {
		this.context = context;
		this.airterminals = airterminals;
	}

	/**
	 * Only stores the position. Rows show the new highlight once the list calls getView again,
	 * such as after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return airterminals.size();
	}

	@Override
	public Object getItem(int position) {
		return airterminals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView. Every row therefore starts from
		// the selector background, and the selected check then overrides it.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				ResourceUtil.getLayoutId(context, "palm360_storey_item"), null);

		view.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"palm360_terminal_item_selector"));

		TextView tx = (TextView) view.findViewById(ResourceUtil.getId(context,
				"storey_tx"));
		tx.setText(airterminals.get(position).getName());
		if (position == selectItem) {
			view.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"palm360_lc_select"));
			tx.setTextColor(context.getResources().getColor(
					ResourceUtil.getColorId(context, "floorcolor")));
		}
		return view;
	}

}
