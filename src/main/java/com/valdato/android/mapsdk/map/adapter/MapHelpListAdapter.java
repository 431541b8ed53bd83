/*
 * Shows a fixed list of five numbered help topics, where tapping a topic expands it to show its
 * image and tapping the expanded topic again collapses it. The row click listener and getView
 * share selectedPosition and isDoubleClick. A click sets them and calls notifyDataSetChanged, and
 * getView then decides from them whether each row is expanded, so at most one row is open at a
 * time.
 */
package com.valdato.android.mapsdk.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

import java.util.ArrayList;

public class MapHelpListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row, so every topic starts collapsed.
	 */
	private int selectedPosition = -1;
	private ArrayList<MapHelpItems> items;
	/**
	 * True when the selected row was tapped while already expanded, which means getView shows it
	 * collapsed.
	 */
	private boolean isDoubleClick;

	public MapHelpListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<MapHelpItems>();
		// Each topic's number is used both as the title prefix and in its image name: topic 3
		// shows "3." before its title and loads palm360_help_3.
		items.add(new MapHelpItems(1, "地图区域图例"));
		items.add(new MapHelpItems(2, "界面上的按钮介绍"));
		items.add(new MapHelpItems(3, "地图底部的分类导航条"));
		items.add(new MapHelpItems(4, "手势"));
		items.add(new MapHelpItems(5, "寻路"));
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
		final MapHelpItems  helpItem  = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context,
					"palm360_help_item"), null);

			holder = new ViewHolder();

			holder.nameTv = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_help_item_name"));
			holder.pointerIv = (ImageView) convertView
					.findViewById(ResourceUtil.getId(context,
							"palm360_help_item_pointer"));
			holder.imageHelpView = (ImageView)convertView.findViewById(ResourceUtil
					.getId(context, "palm360_help_image_view"));
			holder.itemLayout = convertView.findViewById(ResourceUtil.getId(context, "palm360_help_item_layout"));
			holder.imageLayout = convertView.findViewById(ResourceUtil.getId(context, "palm360_help_image_layout"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		
		// Every branch sets both the image visibility and the arrow, because rows are recycled
		// between positions.
		if (position != selectedPosition) {
			holder.imageLayout.setVisibility(View.GONE);
			holder.pointerIv.setImageResource(ResourceUtil.getDrawableId(context, "palm360_help_arrow"));
		} else {
	        if(isDoubleClick)
	        {
	        	holder.imageLayout.setVisibility(View.GONE);
	        	holder.pointerIv.setImageResource(ResourceUtil.getDrawableId(context, "palm360_help_arrow"));
	        }
	        else
	        {
	        	holder.imageLayout.setVisibility(View.VISIBLE);
	        	holder.pointerIv.setImageResource(ResourceUtil.getDrawableId(context, "palm360_help_arrow_down"));
	        }
		}
		
		
		// Captures this row's image layout so the tap can check whether the row is showing its
		// image at that moment.
		final View imageView = holder.imageLayout;
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the open row collapses it, and tapping it again (now hidden) reopens it.
				// Tapping another row opens that one and closes the previous one.
				if (selectedPosition == position && imageView.getVisibility() == View.VISIBLE) {
					isDoubleClick = true;
				}
				else {
					isDoubleClick = false;
				}
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
		
		holder.nameTv.setText(helpItem.iIndex+"."+helpItem.strItemTitle);
		holder.imageHelpView.setImageResource(ResourceUtil.getDrawableId(context,"palm360_help_"+helpItem.iIndex));
		
		return convertView;
	}
	
	/**
	 * Does not refresh the list or reset isDoubleClick, so the caller must call
	 * notifyDataSetChanged for the change to show.
	 */
	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
	}


public final class ViewHolder { 
     public TextView nameTv;
     public ImageView pointerIv;
     public View itemLayout;
     public View imageLayout;
     public ImageView imageHelpView;
} 
	
/**
 * Holds one help topic's number and title; the number also selects the image drawable.
 */
public class MapHelpItems 
{	
	public int iIndex;
	public String strItemTitle;
	public String strImgName;
		
	public MapHelpItems(int index, String strItemTitle)
	{
		this.iIndex = index;
		this.strItemTitle = strItemTitle;
		this.strImgName = strItemTitle;
	}
}
}
