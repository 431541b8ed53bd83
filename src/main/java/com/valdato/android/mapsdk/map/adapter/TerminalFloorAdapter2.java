/*
 * Binds a list of TerminalFloorItem objects to a grid-style adapter view. getView inflates one
 * cell per position and shows the item's name and alias. The first row of column cells uses
 * different background drawables from the rows after it. In later rows the drawable also depends
 * on whether the cell is in the first column and on the sign of the item's number.
 * selectedPosition chooses which cell gets the highlighted variant; neither setter calls
 * notifyDataSetChanged.
 */
package com.valdato.android.mapsdk.map.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.map.model.TerminalFloorItem;

import java.util.ArrayList;

public class TerminalFloorAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<TerminalFloorItem> items;
	private Context context;
	/**
	 * Number of cells per row; getView uses it to tell the first row from the rest and to find the
	 * first column, where position % column is 0.
	 */
	private int column;
	private int selectedPosition;

	public TerminalFloorAdapter2(Context context, ArrayList<TerminalFloorItem> items, int everyPageItemSize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setItems(items);
		this.column = everyPageItemSize;
		// The selection starts at 12 until setSelectedPosition replaces it.
		this.selectedPosition = 12;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Keeps a reference to the given list, so later changes to that list show up in getCount and
	 * getView; null becomes an empty list, so getCount returns 0.
	 */
	public void setItems(ArrayList<TerminalFloorItem> items) {
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<TerminalFloorItem>();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(ResourceUtil.getLayoutId(context, "palm360_termianl_floor_item"), null);

		View bgView = view.findViewById(ResourceUtil.getId(context, "palm360_bg_view"));
		TextView textView1 = (TextView) view.findViewById(ResourceUtil.getId(context, "palm360_text1"));
		TextView textView2 = (TextView) view.findViewById(ResourceUtil.getId(context, "palm360_text2"));

		final TerminalFloorItem item = items.get(position);
		textView1.setText(item.getName());
		
		// Aliases longer than four characters get half the layout's pixel text size, so 28px
		// becomes 14px.
		if (item.getAlias().length() > 4) {
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView2.getTextSize() / 2);
		}
		
		textView2.setText(item.getAlias());
		// An empty alias hides the second line completely, even though its text was already set.
		if ("".equals(item.getAlias())) {
			textView2.setVisibility(View.GONE);
		}
		
		// The item's number is parsed as an int; for rows after the first, its sign picks between
		// the two drawable families, and a zero sets no background there.
		int no = Integer.valueOf(item.getNo());

		// In the first row every cell gets the plain background, and the cell in the selected
		// position's column is highlighted; with column 4 and selectedPosition 6, position 2 is
		// highlighted.
		if (position < column) {
			bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_b"));

			// 如果是选中项 则背景变色
			if (position == this.selectedPosition % column) {
				bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_a"));
			}
		} else {
			// In later rows the first column and the other columns use separate drawable sets,
			// each with a selected and an unselected variant; with column 4, position 8 is in the
			// first column and position 6 is not.
			if (position % column == 0) {
				if (no > 0) {
					if (position == this.selectedPosition) {
						bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_f"));
					} else {
						bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_c"));
					}
				} else if (no < 0) {
					if (position == this.selectedPosition) {
						bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_f1"));
					} else {
						bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_c1"));
					}
				}
			} else {
				if (no > 0) {
					if (position == this.selectedPosition) {
						bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_e"));
					} else {
						bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_d"));
					}
				} else if (no < 0) {
					if (position == this.selectedPosition) {
						bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_e1"));
					} else {
						bgView.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_d1"));
					}
				}
			}
		}

		return view;
	}
}
