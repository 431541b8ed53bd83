package com.zalnelix.phone.shouhang.zhiPlane.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiAirPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Check-in airport list: rows grouped by their index letter (firstChar), each group headed by its
 * letter, with the airport name and its code.
 */
public class ZhiPlaneAirPortAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ZhiAirPort> list;
	private ArrayList<String> indexLetters;

	public ZhiPlaneAirPortAdapter(Context context, ArrayList<ZhiAirPort> list, ArrayList<String> indexLetters) {
		this.context = context;
		this.list = list;
		this.indexLetters = indexLetters;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ZhiAirPort getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Index letter to the list position of the first airport under it, for the letters of the
	 * index that have airports in the list.
	 */
	public Map<String, Integer> getSelector() {
		Map<String, Integer> selector = new HashMap<String, Integer>();
		if (indexLetters == null) {
			return selector;
		}
		for (int i = 0; i < list.size(); i++) {
			String letter = list.get(i).firstChar;
			if (letter != null && indexLetters.contains(letter) && !selector.containsKey(letter)) {
				selector.put(letter, i);
			}
		}
		return selector;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.zhi_airport_list_item, null);
			holder = new ViewHolder();
			holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			holder.tvAirportName = (TextView) convertView.findViewById(R.id.airportNameTv);
			holder.tvAirportCode = (TextView) convertView.findViewById(R.id.tvAirportCode);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZhiAirPort airPort = list.get(position);
		String letter = airPort.firstChar;
		// The letter heads the first row of each group only.
		if (position == 0 || letter == null || !letter.equals(list.get(position - 1).firstChar)) {
			holder.tvIndex.setVisibility(View.VISIBLE);
			holder.tvIndex.setText(letter);
		} else {
			holder.tvIndex.setVisibility(View.GONE);
		}
		holder.tvAirportName.setText(airPort.airportName);
		holder.tvAirportCode.setText(airPort.applyAirPort);
		return convertView;
	}

	class ViewHolder {
		TextView tvIndex;
		TextView tvAirportName;
		TextView tvAirportCode;
	}
}
