/*
 * Shows a list of time and price rows with a title row on top. The constructor inserts a localized
 * title item at index 0 of the caller's list. It then inflates a layout holding a LongListView and
 * binds it to an inner BaseAdapter over that same list. The adapter reuses row views through a
 * ViewHolder kept in each view's tag, and it gives row 0 the title colors.
 */
package com.valdato.android.mapsdk.bussiness.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.model.PriceListItem;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 价格列表
 */
public class PriceListView extends LinearLayout {
	private Context context;
	private ArrayList<PriceListItem> priceListItems;

	public PriceListView(Context context, ArrayList<PriceListItem> priceListItems) {
		super(context);
		init(context, priceListItems);
	}

	private void init(Context context, ArrayList<PriceListItem> priceListItems) {
		// This changes the passed list, which must be non-null. Afterwards index 0 holds the title
		// pair of time label and currency label, and every real item moves down by one.
		priceListItems.add(0, new PriceListItem(context.getResources().getString(ResourceUtil.getStringId(context, "palm360_time")),
				context.getResources().getString(ResourceUtil.getStringId(context, "palm360_money_rmb"))));
		this.context = context;
		this.priceListItems = priceListItems;
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "palm360_bussiness_house_price_list"), null);
		linearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LongListView longListView = (LongListView) linearLayout
				.findViewById(ResourceUtil.getId(context, "palm360_price_list_view"));
		longListView.setAdapter(new PriceListAdapter(context, priceListItems));
		addView(linearLayout);
	}

	private class PriceListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<PriceListItem> priceListItems;

		private LayoutInflater inflater;

		public PriceListAdapter(Context context,
				ArrayList<PriceListItem> priceListItems) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			setPriceListItems(priceListItems);
		}

		/**
		 * A null list is replaced with an empty one, so getCount returns 0 rather than failing.
		 */
		public void setPriceListItems(ArrayList<PriceListItem> priceListItems) {
			if (priceListItems != null) {
				this.priceListItems = priceListItems;
			} else {
				this.priceListItems = new ArrayList<PriceListItem>();
			}
		}

		@Override
		public int getCount() {
			return priceListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return priceListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a freshly inflated row looks up its TextViews. A recycled row reads them back
			// from its tag, which is why setTag must follow creation.
			if (convertView == null) {
				convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "palm360_price_list_item"), null);
				holder = new ViewHolder();
				holder.timeTv = (TextView) convertView
						.findViewById(ResourceUtil.getId(context, "palm360_tv_time"));
				holder.priceTv = (TextView) convertView
						.findViewById(ResourceUtil.getId(context, "palm360_tv_price"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 holds the title item inserted by init, so only that position sets the title
			// text colors.
			if (position==0) {
				holder.timeTv.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "palm360_price_list_item_title_textColor")));
				holder.priceTv.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "palm360_price_list_item_textColor")));
			}
			PriceListItem item = priceListItems.get(position);
			holder.timeTv.setText(item.getTime());
			holder.priceTv.setText(item.getPrice());
			return convertView;
		}

		private class ViewHolder {
			public TextView timeTv;
			public TextView priceTv;
		}
	}

}
