/*
 * Backs a list of terminals in which the row whose position equals the stored selected index gets
 * the selected background and text colour. The list and index come in through the constructor or
 * through notifyDataSetChange, which replaces both and then asks the list to redraw. getView
 * recycles rows through a view holder, and a null list is swapped for an empty one so getCount and
 * getView never read null.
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

import java.util.ArrayList;

//搜索完商家后 点击location的dialog 商户所在哪个航站楼
public class BusinessSearchSwitchFloorTerminalAdapter extends BaseAdapter {

	private Context context;
	private int selectedItem;
	private LayoutInflater inflater;
	private ArrayList<TerminalData> terminalDatas;

	public BusinessSearchSwitchFloorTerminalAdapter(Context context,
			ArrayList<TerminalData> terminalDatas, int selectedItem) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Must match a row position to highlight it; -1 or any index past the end highlights
		// nothing.
		this.selectedItem = selectedItem;
		setTerminalDatas(terminalDatas);
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	public void setTerminalDatas(ArrayList<TerminalData> terminalDatas) {
		if (terminalDatas != null) {
			this.terminalDatas = terminalDatas;
		} else {
			this.terminalDatas = new ArrayList<TerminalData>();
		}

	}

	/**
	 * Does the same null-to-empty swap as setTerminalDatas, then stores the index, then notifies;
	 * the notify comes last so the redraw sees both new values.
	 */
	public void notifyDataSetChange(ArrayList<TerminalData> terminalDatas,
			int selectedItem) {
		if (terminalDatas != null) {
			this.terminalDatas = terminalDatas;
		} else {
			this.terminalDatas = new ArrayList<TerminalData>();
		}
		setSelectedItem(selectedItem);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return terminalDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return terminalDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// First use inflates the row and caches its text view in a holder stored as the view's
		// tag; recycled rows get the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context,
					"palm360_business_switch_terminal_item"), null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView
					.findViewById(ResourceUtil.getId(context,
							"palm360_switch_terminal_tv"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTv.setText(terminalDatas.get(position).getName());
		// Every row gets its background and colour set here, so a recycled row that was selected
		// is reset when it is shown at another position.
		if (position == selectedItem) {
			convertView.setBackgroundResource(ResourceUtil.getDrawableId(
					context, "palm360_lc_select"));
			holder.nameTv.setTextColor(context.getResources().getColor(
					ResourceUtil.getColorId(context,
							"palm360_textColor_a1")));
		} else {
			convertView.setBackgroundResource(ResourceUtil.getDrawableId(
					context, "palm360_terminal_item_selector"));
			holder.nameTv.setTextColor(context.getResources().getColor(
					ResourceUtil.getColorId(context,
							"palm360_business_switch_floor_item_textColor")));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;
	}

}
