/*
 * Shows an order's insurance entries as list rows: each row gets the entry's type name, its price
 * as a whole number, and a payout note chosen by insureType, with the selection checkbox hidden.
 * The adapter keeps the list passed to its constructor and reads it on every call, so changes to
 * that list appear after notifyDataSetChanged.
 */
package com.zalnelix.phone.shouhang.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.order.bean.InsuresBean;

import java.util.List;

public class InsuresDetailAdpater extends BaseAdapter{
	Context context;
	LayoutInflater layoutInflater;
	List<InsuresBean> insuresBeans;
	public InsuresDetailAdpater(Context context,List<InsuresBean> insuresBeans) {
		this.context = context;
		this.insuresBeans = insuresBeans;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return insuresBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return insuresBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// a new holder is always built, even for recycled views
		if (true) {
			holder = new ViewHolder();
			if(view == null){
				// Inflated without a parent, so layout params on the row layout's root are not
				// applied.
				view = layoutInflater.inflate(R.layout.schedule_flight_insures_list_layout, null);
			}
			holder.cbAcceptInsure = (CheckBox) view.findViewById(R.id.cbAcceptInsure);
			holder.tvInsureName   = (TextView) view.findViewById(R.id.tvInsureName);
			holder.tvInsurePrice  = (TextView) view.findViewById(R.id.tvInsurePrice);
			holder.tvInsurePension  = (TextView) view.findViewById(R.id.tvInsurePension);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		InsuresBean insureBean = insuresBeans.get(position);
		// The checkbox is hidden on every row, so rows offer no selection.
		holder.cbAcceptInsure.setVisibility(View.GONE);
		holder.tvInsureName.setText(insureBean.insureTypeName);
		// The cast drops the fraction, so a price of 20.9 shows as "20".
		holder.tvInsurePrice.setText(""+(int)insureBean.insurePrice);
		// insureType must not be null, since equals is called on it; "1", "2" and any other value
		// each get a different note.
		if(insuresBeans.get(position).insureType.equals("1")){
			holder.tvInsurePension.setText("*最高可获赔90万元");
		}else if(insuresBeans.get(position).insureType.equals("2")){
			holder.tvInsurePension.setText("*航班延误最高可获赔300元");
		}else{
			holder.tvInsurePension.setText("可获得额外赔偿");
		}
		return view;
	}
	public class ViewHolder{		
		public CheckBox cbAcceptInsure;
		public TextView tvInsureName;
		public TextView tvInsurePrice;
		public TextView tvInsurePension;
	}
}
