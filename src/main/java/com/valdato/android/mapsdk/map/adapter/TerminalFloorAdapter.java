/*
 * Fills a grid of terminal and floor labels, choosing each cell's background so the top row and
 * bottom row get corner and edge shapes. The grid's column count comes from setColumnCount and
 * must be set before views are drawn; at its default of 0, every cell gets the plain floor
 * background. Every getView call inflates a new cell.
 */
package com.valdato.android.mapsdk.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

import java.util.ArrayList;

public class TerminalFloorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> list;
	private Context mContext;
	private int selectPosition;
	private int mColumnCount;

	public void setColumnCount(int columnCount) {
		mColumnCount = columnCount;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public TerminalFloorAdapter(Context c, ArrayList<String> list) {
		mContext = c;
		inflater=LayoutInflater.from(c);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the label at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(ResourceUtil.getLayoutId(mContext,"palm360_characteristic_layout"), null);
		TextView tv=(TextView) view.findViewById(ResourceUtil.getId(mContext, "terminal_floor_chara"));
		tv.setText(""+list.get(position));
		// Example with 8 items and 4 columns: 0 is left_up, 1 and 2 terminal_up, 3 right_up, 4
		// left_down, 5 and 6 floor_down, 7 right_down. The top row is checked first, so with 6
		// items, cells 2 and 3 stay top-row shapes and no cell gets left_down.
		if (position<mColumnCount&&position>=0) {
			if (position==0) {
				view.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"palm360_left_up"));
			}else if (position==mColumnCount-1) {
				view.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"palm360_right_up"));
			}else {
				view.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"palm360_terminal_up"));
			}
		}else if(position>=getCount()-mColumnCount&&position<getCount()){
			if (position==getCount()-mColumnCount) {
				view.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"palm360_left_down"));
			}else if (position==getCount()-1) {
				view.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"palm360_right_down"));
			}else {
				view.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"palm360_floor_down"));
			}
		}else {
			// Cells in neither the first nor the last row of the grid get the plain floor
			// background.
			view.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"palm360_floor_down"));
		}
		return view;
	}
}
