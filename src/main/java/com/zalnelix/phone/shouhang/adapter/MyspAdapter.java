/*
 * Adapter that turns a list of SpecialTkts into rows showing the route, end date and discounted
 * price. Row views are reused through a ViewHolder kept in each view's tag. The adapter keeps the
 * caller's list reference rather than a copy, so getCount and getView read whatever that list
 * holds when they run.
 */
package com.zalnelix.phone.shouhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.bean.SpecialTkts;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyspAdapter extends BaseAdapter {
    ArrayList<SpecialTkts> list = new ArrayList<SpecialTkts>();
    Context context;
    
    public MyspAdapter(Context context, ArrayList<SpecialTkts> list) {
        this.list = list;
        this.context = context;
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
    	
    	// Every row gets full width and a fixed height read from a dimension resource. These
    	// params are only applied when a new view is inflated; recycled views already carry them.
    	AbsListView.LayoutParams param = new AbsListView.LayoutParams( 
			    AbsListView.LayoutParams.MATCH_PARENT,(int)(context.getResources().getDimension(R.dimen.girdvieww))); 
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.specital_item_layout, null);
            convertView.setLayoutParams(param);
            holder = new ViewHolder();
            holder.city_tx = (TextView) convertView.findViewById(R.id.city_tx);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.prices = (TextView) convertView.findViewById(R.id.prices);
            holder.line = (LinearLayout) convertView.findViewById(R.id.line);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        SpecialTkts bean = list.get(position);
        holder.city_tx.setText(bean.departure+"-"+bean.arrival);
        holder.date.setText("截至:" + bean.departureEndDate);
        // Discount is in tenths (折): specialPrice 450 with etprice 1000 gives 0.45 × 10 = 4.5,
        // shown as "4.5折/450元起". The format keeps at most one decimal and drops a trailing .0, so
        // 500 of 1000 shows "5折".
        float etPrice=Float.parseFloat(bean.etprice);
		float specialPrice=Float.parseFloat(bean.specialPrice);
		DecimalFormat df = new DecimalFormat("###,###,###.#");
		String discount=df.format((specialPrice/etPrice)*10);
        holder.prices.setText(discount+"折/"+bean.specialPrice+"元起");
        
        // Only odd positions (1, 3, 5, ...) show the divider. The else branch resets it because a
        // recycled view may still carry the visible state from an odd row.
        if (position % 2 == 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView city_tx;
        TextView date;
        TextView prices;
        LinearLayout line;
    }

}
