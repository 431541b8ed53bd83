/*
 * Binds a list of insurance options to rows, each with a checkbox, name, price, payout caption and
 * a description link. The link opens InsureRuleActivity for that option's conditionType. Checkbox
 * states are kept in a static map from list position to Boolean, and every position starts
 * checked. Other code reads or replaces that map through the static getter and setter.
 */
package com.zalnelix.phone.shouhang.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.InsureRuleActivity;
import com.zalnelix.phone.shouhang.schedule.bean.InsureBean;

import java.util.HashMap;
import java.util.List;

public class InsureListAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private List<InsureBean> insuresList;
	private Context context;
	/**
	 * Static, so one map is shared by all instances. Each constructor replaces it, so
	 * getIsSelected returns the map of the most recently built adapter.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	
	public InsureListAdapter(Context context, List<InsureBean> insureList) {
		this.context = context;
		this.insuresList = insureList;
		layoutInflater = LayoutInflater.from(context);
		
		isSelected = new HashMap<Integer, Boolean>();  
		initDate();
	}

	
	// 初始化选中状态
	private void initDate() {
		// Keys 0 to size-1 match the positions getView looks up. The map must hold an entry for
		// every index it draws.
		for (int i = 0; i < insuresList.size(); i++) {
			getIsSelected().put(i, true);
		}
	}
	
	@Override
	public int getCount() {
		return insuresList.size();
	}

	@Override
	public Object getItem(int position) {
		return insuresList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position serves as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (null == viewHolder) {
			viewHolder = new ViewHolder();

			if (convertView == null) {
				// A recycled row is reused when the list passes one. The holder's views are looked
				// up again on every call.
				convertView = layoutInflater.inflate(R.layout.schedule_flight_insures_list_layout, null);
			}

			viewHolder.cbAcceptInsure = (CheckBox) convertView.findViewById(R.id.cbAcceptInsure);
			viewHolder.tvInsureName = (TextView) convertView.findViewById(R.id.tvInsureName);
			viewHolder.tvInsurePrice = (TextView) convertView.findViewById(R.id.tvInsurePrice);
			viewHolder.tvInsurePension = (TextView) convertView.findViewById(R.id.tvInsurePension);
			viewHolder.tvInsureDescript = (TextView) convertView.findViewById(R.id.tvInsureDescript);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final InsureBean insureBean = insuresList.get(position);
		viewHolder.tvInsureName.setText(insureBean.insureName);  
		viewHolder.tvInsurePrice.setText(""+(int)insureBean.insurePrice);  
		viewHolder.cbAcceptInsure.setChecked(isSelected.get(position));
		viewHolder.tvInsureDescript.setVisibility(View.VISIBLE);

		// insureType "1" and "2" each choose a fixed payout caption; any other type gets the
		// general caption.
		if (insuresList.get(position).insureType.equals("1")) {
			viewHolder.tvInsurePension.setText("*最高可获赔90万元");
		} else if(insuresList.get(position).insureType.equals("2")) {
			viewHolder.tvInsurePension.setText("*航班延误最高可获赔300元");
		} else {
			viewHolder.tvInsurePension.setText("可获得额外赔偿");
		}

		// A new listener is made on each bind and captures this position's insureBean. The rule
		// page therefore gets the conditionType of the item the row currently shows.
		viewHolder.tvInsureDescript.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,InsureRuleActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context passed to
				// the constructor is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", "保险须知");
				intent.putExtra("conditionType", insureBean.conditionType);
				context.startActivity(intent);
			}
		});


		viewHolder.cbAcceptInsure.setChecked(getIsSelected().get(position));
		return convertView;
	}

	public class ViewHolder {
		public CheckBox cbAcceptInsure;
		public TextView tvInsureName;
		public TextView tvInsurePrice;
		public TextView tvInsurePension;
		public TextView tvInsureDescript;
	}

	/**
	 * Returns the shared selection map that other code reads to find which options are checked.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replacing the map changes what every instance shows on its next bind. The new map needs an
	 * entry for each position.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		InsureListAdapter.isSelected = isSelected;
	}
}
