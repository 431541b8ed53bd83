/*
 * Lists second-level merchant categories by sub category name, in the same row layout the floor
 * list uses, highlighting the row at the stored index.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.model.SecondCategory;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

import java.util.List;

/**
 * 第二个商家分类栏 adapter
 */
public class MsSecondAdapter extends BaseAdapter {

	private Context context;
	private List<SecondCategory> merchTypeList;
	/**
	 * Defaults to 0, so the first category is highlighted until setSelectItem is called and the
	 * list is notified.
	 */
	private int selectItem = 0;

	public MsSecondAdapter(Context context, List<SecondCategory> merchTypeList) {
		this.context = context;
		this.merchTypeList = merchTypeList;
	}

	public void setSelectItem(int position) {
		this.selectItem = position;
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
		// A fresh row is inflated on every call without reusing convertView; unselected rows keep
		// the layout's own background and colour, and only the selected one is restyled.
		View ll = mInflater.inflate(ResourceUtil.getLayoutId(context,"palm360_storey_item"), null);
		TextView tx = (TextView) ll.findViewById(ResourceUtil.getId(context,"storey_tx"));
		tx.setText(merchTypeList.get(position).getSubCategoryName());
		if (position == selectItem) {
			ll.setBackgroundResource(ResourceUtil.getDrawableId(context,"yellowright"));
			tx.setTextColor(context.getResources().getColor(
					ResourceUtil.getColorId(context,"floorcolor")));
		}
		return ll;
	}

}
