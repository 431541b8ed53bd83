/*
 * Lists first-level merchant categories by their major category name, highlighting the row at the
 * index given to setSelectItem, which starts at 0.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.model.FirstCategory;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

import java.util.List;

/**
 * 第一个商家分类栏 adapter
 */
public class MsFirstAdapter extends BaseAdapter {

	private Context context;
	private List<FirstCategory> merchTypeList;
	private int selectItem = 0;

	public MsFirstAdapter(Context context, List<FirstCategory> merchTypeList) {
		this.context = context;
		this.merchTypeList = merchTypeList;
	}

	/**
	 * Stores the index only; callers must call notifyDataSetChanged for the highlight to move.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return merchTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return merchTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row, so every row first gets the ordinary selector background
		// here, and only the selected row has it replaced below with the selected drawable and the
		// floor text colour.
		View ll = mInflater.inflate(ResourceUtil.getLayoutId(context,"palm360_msfirst_item"), null);
		ll.setBackgroundResource(ResourceUtil.getDrawableId(context,"palm360_terminal_item_selector"));
		

		TextView tx = (TextView) ll.findViewById(ResourceUtil.getId(context,"ms_text"));
		tx.setText(merchTypeList.get(position).getMajCategoryName());
		// An index outside the list, such as -1, leaves all rows with the ordinary background.
		if (position == selectItem) {
			ll.setBackgroundResource(ResourceUtil.getDrawableId(context,"palm360_lc_select"));
			tx.setTextColor(context.getResources().getColor(
					ResourceUtil.getColorId(context,"floorcolor")));
		}
		return ll;
	}

}
