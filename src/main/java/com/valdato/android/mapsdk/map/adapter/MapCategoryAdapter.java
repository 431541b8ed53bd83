/*
 * Drives a grid of map POI category buttons, where each button cycles through off, on and
 * highlighted, and sends the resulting category filter to the MapView. The constructor loads a
 * label array and a parallel array of category codes from resources. getView records each
 * position's holder in btnArr, so the click listeners can read and change every button's state.
 * Clicking position 0 switches all the others together, and clicking any other button cycles it
 * and then recomputes position 0. Each click ends by turning the button states into a Category
 * list and handing it to the map, while init sends every category once at the start.
 */
package com.valdato.android.mapsdk.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.map.model.Category;
import com.valdato.android.mapsdk.map.view.MapView;

import java.util.ArrayList;

public class MapCategoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Category labels, which also serve as drawable base names in setState: the label itself for
	 * on and highlighted, and the label plus "_1" for off.
	 */
	private String[] arr;
	/**
	 * Category codes parallel to arr; getView stores each one as its button's tag, where
	 * getPoiFilterCats reads it back.
	 */
	private int[] values;
	private GridView gridView;
	private MapView mMapView;

	/**
	 * One holder per position, filled lazily by getView; a slot stays null until that position's
	 * view has been built.
	 */
	private ThreeStateButton[] btnArr;

	public MapCategoryAdapter(Context context, GridView gridView, MapView mMapView) {
		this.context = context;
		this.gridView = gridView;
		this.mMapView = mMapView;
		this.inflater = LayoutInflater.from(context);
		arr = context
				.getResources()
				.getStringArray(
						ResourceUtil.getStringArray(context,
								"palm360_map_category_array"));
		values = context.getResources().getIntArray(
				ResourceUtil.getStringArray(context,
						"palm360_map_category_array_values"));
		
		btnArr = new ThreeStateButton[arr.length];
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreeStateButton tsBtn;
		// A recycled view is kept only if its holder was built for this same position; otherwise a
		// fresh item is inflated.
		if (convertView == null
				|| ((ThreeStateButton) convertView.getTag()).index != position) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context,
					"palm360_map_layout_category_item"), null);
			Button btnView = (Button) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_poi_category_but"));
			ImageView highlightIcon = (ImageView) convertView
					.findViewById(ResourceUtil.getId(context,
							"palm360_poi_category_light"));
			// A new holder starts in TURN_ON because its constructor sets that state.
			tsBtn = new ThreeStateButton(position, btnView, highlightIcon);
			convertView.setTag(tsBtn);

		} else {
			tsBtn = (ThreeStateButton) convertView.getTag();
		}

		// Views are reused only for their own position; the holder last bound for a position
		// takes over its slot and carries on the slot's state.
		if (btnArr[position] == null) {
			btnArr[position] = tsBtn;
		} else if (btnArr[position] != tsBtn) {
			tsBtn.setState(btnArr[position].state);
			btnArr[position] = tsBtn;
		}

		// The listener is created after btnArr[position] is set, so the holder it captures is the
		// one now bound to this position.
		tsBtn.btnView.setOnClickListener(new POIBtnClickListener(position));
		tsBtn.btnView.setTag(values[position]);

		return convertView;
	}

	/**
	 * Index 0 with "all" on yields every category from position 1 up, and "all" in any other state
	 * yields an empty list. Any other index yields each on or highlighted button, flagged with
	 * isLight. Example: states 1 ON, 2 OFF, 3 HIGHTLIGHT give categories 1 and 3, with 3 marked
	 * light.
	 */
	private ArrayList<Category> getPoiFilterCats(int index) {
		ArrayList<Category> poiFilterCats = new ArrayList<Category>();
		int count = btnArr.length;
		if (index == 0) {
			ThreeStateButton allBtn = btnArr[0];
			if (allBtn.state == ThreeStateButton.TURN_ON) {
				for (int i = 1; i < count; i++) {
					ThreeStateButton btn = btnArr[i];
					int primary = (Integer) btn.btnView.getTag();
					Category cat = new Category(primary, 0);
					poiFilterCats.add(cat);
				}
				return poiFilterCats;
			} else if (allBtn.state == ThreeStateButton.TURN_OFF) {
				poiFilterCats.clear();
			}
		} else {
			for (int i = 1; i < count; i++) {
				ThreeStateButton btn = btnArr[i];
				if (btn.state == ThreeStateButton.TURN_ON
						|| btn.state == ThreeStateButton.HIGHTLIGHT) {
					int primary = (Integer) btn.btnView.getTag();
					Category cat = new Category(primary, 0, btn.isLight);
					poiFilterCats.add(cat);
				}
			}
		}
		return poiFilterCats;
	}

	public void setPoiFilterCats(int index) {
		mMapView.setPoiFilterCats(getPoiFilterCats(index));
	}

	/**
	 * Sends every code except the one at index 0, which is the same set the "all on" branch
	 * produces, and it needs no button to exist yet.
	 */
	public void init() {
		ArrayList<Category> poiFilterCats = new ArrayList<Category>();
		for (int i = 1; i < values.length; i++) {
			Category cat = new Category(values[i], 0);
			poiFilterCats.add(cat);
		}
		mMapView.setPoiFilterCats(poiFilterCats);
	}
	
	private int getDrawableByString(String drawable)
	{
		return ResourceUtil.getDrawableId(context, drawable);
	}

	/**
	 * Holds the holder found in btnArr at creation time; a click acts on that holder's state, not
	 * on the view passed in.
	 */
	class POIBtnClickListener implements View.OnClickListener {
		ThreeStateButton currentBtn;
		
		public POIBtnClickListener(int index)
		{
			this.currentBtn = btnArr[index];
		}
		
		@Override
		public void onClick(View v) {
			Button button = (Button) v;
			
			// Position 0 acts as the "all" switch.
			if(currentBtn.index == 0)
			{
				currentBtn.switchOnOff();
				for(int i = 1; i < btnArr.length; i++)
				{
					if (btnArr[i] == null)
					{
						// Builds any holder that is still missing so that every slot has a state
						// to overwrite; the new holder starts on and is then set to match position
						// 0.
						getView(i, null, gridView);
					}
					ThreeStateButton btn = btnArr[i];
					btn.setState(currentBtn.state);
				}
			}
			else
			{
				switch (currentBtn.state) {
				// Turning a button on drops the first other highlighted button back to plain on.
				// Highlighting a button switches all the others off, so at most one is highlighted
				// and the loop can stop there.
				case ThreeStateButton.TURN_OFF:
					currentBtn.setState(ThreeStateButton.TURN_ON);
					
					for(int i = 1; i < btnArr.length; i++)
					{
						if( i != currentBtn.index)
						{
							ThreeStateButton btn = btnArr[i];
							if(btn.isLight)
							{
								btn.setState(ThreeStateButton.TURN_ON);
								break;
							}
						}
					}
					break;
				// Example: with 1 to 3 all on, tapping 2 highlights it and turns 1 and 3 off, so
				// the filter holds only 2, marked light.
				case ThreeStateButton.TURN_ON:
					currentBtn.setState(ThreeStateButton.HIGHTLIGHT);
					
					for(int i = 1; i < btnArr.length; i++)
					{
						if( i != currentBtn.index)
						{
							ThreeStateButton btn = btnArr[i];
							btn.setState(ThreeStateButton.TURN_OFF);
						}
					}
					
					break;
				case ThreeStateButton.HIGHTLIGHT:
					currentBtn.setState(ThreeStateButton.TURN_OFF);
					break;
				}
				
				updateAllButtonState();
			}
			
			setPoiFilterCats(currentBtn.index);
		}
		
		/**
		 * "All" is on only when no button from position 1 up is off; a highlighted button counts
		 * as selected.
		 */
		private void updateAllButtonState()
		{
			ThreeStateButton allBtn = btnArr[0];
			boolean allSelected = true;
			for(int i = 1; i < btnArr.length; i++)
			{
				ThreeStateButton btn = btnArr[i];
				if(btn.state == ThreeStateButton.TURN_OFF)
				{
					allSelected = false;
					break;
				}
			}
			
			if(allSelected)
			{
				allBtn.setState(ThreeStateButton.TURN_ON);
			}
			else
			{
				allBtn.setState(ThreeStateButton.TURN_OFF);
			}
		}
	}
	
	class ThreeStateButton
	{
		static final int TURN_OFF = 0;
		static final int TURN_ON = 1;
		static final int HIGHTLIGHT = 2;
		
		/**
		 * state starts at -1 so the constructor's first setState always applies and loads a
		 * drawable.
		 */
		int index = -1;
		int state = -1;
		boolean isLight = false;
		
		Button btnView;
		ImageView highlightIcon;
		
		public ThreeStateButton(int a_index, Button btnView, ImageView highlightIcon)
		{
			this.index = a_index;
			this.btnView = btnView;
			this.highlightIcon = highlightIcon;
			this.setState(ThreeStateButton.TURN_ON);
		}
		
		/**
		 * A highlighted button is left unchanged; only on and off swap.
		 */
		void switchOnOff() {
			if (state == TURN_ON) {
				setState(TURN_OFF);
			} else if (state == TURN_OFF) {
				setState(TURN_ON);
			}
		}
		
		void setState(int state)
		{
			// Setting the current state again does nothing, so no background is reloaded.
			if(this.state != state)
			{
				this.state = state;
				switch(this.state)
				{
				case TURN_OFF:
					btnView.setBackgroundResource(getDrawableByString(arr[index]+"_1"));
					isLight = false;
					break;
				case TURN_ON:
					btnView.setBackgroundResource(getDrawableByString(arr[index]));
					isLight = false;
					break;
				case HIGHTLIGHT:
					// On and highlighted share one background and differ only in whether the
					// highlight icon is visible.
					btnView.setBackgroundResource(getDrawableByString(arr[index]));
					isLight = true;
					break;
				}
				
				if(isLight)
				{
					highlightIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					highlightIcon.setVisibility(View.GONE);
				}
			}
		}
	}

}
