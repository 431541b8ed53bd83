/*
 * Shows a list of strings, one per row, in a single TextView, reusing rows through a holder stored
 * in the view tag.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

import java.util.ArrayList;

public class BusinessSearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> list;
	private Context context;

	public BusinessSearchAdapter(Context context, ArrayList<String> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(list);
	}

	/**
	 * A null list becomes an empty one so that getCount returns 0 instead of failing; a non-null
	 * list is kept by reference, not copied.
	 */
	public void setList(ArrayList<String> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched for its TextView; a recycled row takes its
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context,
					"palm360_business_search_adapter_item"), null);
			holder = new ViewHolder();
			holder.searchkeyTv = (TextView) convertView
					.findViewById(ResourceUtil.getId(context,
							"palm360_search_key"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.searchkeyTv.setText(list.get(position));
		return convertView;
	}
	/**
	 * Caches the text view lookup so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView searchkeyTv;
	}
}
