/*
 * Lists PoiData merchants, each row showing a picture, a title, a five-star rating, promotion
 * badges decoded from bit flags, and terminal, floor and area text chosen by an area code. A row's
 * map button builds a MapLocation from the merchant's location, looks up the matching POI through
 * MapVersionDao, and opens MapActivity with both. The constructor and listAddAll keep the static
 * merchantinfos field pointing at the same list object the adapter reads, so appended items are
 * visible through both. Rows are recycled through a holder stored in each view's tag.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.airport.universalimageloader.AsyncImageLoader;
import com.valdato.android.mapsdk.bussiness.model.PoiData;
import com.valdato.android.mapsdk.bussiness.model.TheLocation;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.activity.MapActivity;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.map.localMap.model.POI;

import java.util.ArrayList;
import java.util.List;

public class BusinessMerchantAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Rebound on every getView call, so it only refers to the holder of the row currently being
	 * filled.
	 */
	private ViewHolder viewHolder;
	private Context context;

	private  String airTerminalname, name;

	List<PoiData> merchantinfos2;

	private AsyncImageLoader asyncLoader;
	/**
	 * Static, so it is shared by every instance of this adapter; each constructor call points it
	 * at that instance's list.
	 */
	public static List<PoiData> merchantinfos = new ArrayList<PoiData>();
	/**
	 * Per-row scratch values rewritten on each getView call; they hold no state between rows.
	 */
	private  float numStar;
	private int promotion;

	public BusinessMerchantAdapter(List<PoiData> merchantinfos, Context context,
			ListView listView) {
		asyncLoader = new AsyncImageLoader(context, ResourceUtil.getDrawableId(
				context, "palm360_list_defau_icon"));
		this.merchantinfos2 = merchantinfos;
		this.merchantinfos = merchantinfos;
		this.context = context;
	}

	/**
	 * Appends into the list passed to the constructor, so the caller's list grows too.
	 */
	public void  listAddAll(List<PoiData> merchinfos) {
		merchantinfos2.addAll(merchinfos);
		merchantinfos = merchantinfos2;
	}

	@Override
	public int getCount() {
		return merchantinfos2.size();
	}

	@Override
	public Object getItem(int position) {
		return merchantinfos2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row with no tag is inflated again, just like a missing view.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId(context,
							"palm360_business_search_item"), null);
			viewHolder = new ViewHolder();

			viewHolder.busi_pic_im = (ImageView) convertView
					.findViewById(ResourceUtil.getId(context, "busi_pic_im"));
			viewHolder.busi_name_tx = (TextView) convertView
					.findViewById(ResourceUtil.getId(context, "busi_name_tx"));
			viewHolder.map_but = (Button) convertView.findViewById(ResourceUtil
					.getId(context, "map_but"));
			viewHolder.img0 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "image0"));
			viewHolder.img1 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "image1"));
			viewHolder.img2 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "image2"));
			viewHolder.img3 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "image3"));
			viewHolder.img4 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "image4"));

			viewHolder.quan = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "quan"));
			viewHolder.tuan = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "tuan"));

			viewHolder.ka = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "ka"));
			viewHolder.floor_tx = (TextView) convertView
					.findViewById(ResourceUtil.getId(context, "floor_tx"));
			viewHolder.area_tx = (TextView) convertView
					.findViewById(ResourceUtil.getId(context, "area_tx"));
			viewHolder.map_distance = (TextView) convertView
					.findViewById(ResourceUtil.getId(context, "map_distance"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 获取地址 ，加载商户图片

		if (merchantinfos2.get(position).getThumb() != null
				&& !"".equals(merchantinfos2.get(position).getThumb())) {
			String imgUrl = "http://api.lounge-maps.example/" + merchantinfos2.get(position).getThumb();
			asyncLoader.loadDrawable(imgUrl, viewHolder.busi_pic_im);
		} else {
			viewHolder.busi_pic_im.setImageResource(ResourceUtil.getDrawableId(
					context, "palm360_list_defau_icon"));
		}
		viewHolder.map_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, MapActivity.class);
					// Builds the map target from the merchant's airport code, terminal and floor,
					// then fetches the POI with the merchant id from the local database.
					TheLocation tlocation = merchantinfos2.get(position).getLocation();
					String airport = tlocation.getAirportCode();
					String terminal = tlocation.getTerminalName();
					String floor = tlocation.getFloorName();
					// 实例化mapLocation对象
					MapLocation mlLocation = new MapLocation(context, airport,
							terminal, floor);
					String poiId = merchantinfos2.get(position).getId();
					MapVersionDao mDao = new MapVersionDao(context);
					// 获取poi实例
					POI poi = mDao.getPoiByPoiId(poiId);
					intent.putExtra("poi", poi);
					intent.putExtra("mapLocation", mlLocation);
					context.startActivity(intent);
			}
		});
		viewHolder.busi_name_tx
				.setText(merchantinfos2.get(position).getTitle());

		// A missing rating becomes 0, which Comstar draws as five empty stars.
		String starString = merchantinfos2.get(position).getNumStar();
		if (starString != null && !"".equals(starString)) {
			numStar = Float.parseFloat(starString);
		} else {
			numStar = 0;
		}
		Comstar(context, numStar, convertView);

		// The promotion value is a bit set: 4 shows quan, 2 shows tuan and 1 shows ka. For
		// example, 6 shows quan and tuan and hides ka.
		String proString = merchantinfos2.get(position).getPromotion();
		if (proString != null && !"".equals(proString)) {
			promotion = Integer.parseInt(proString);
		} else {
			promotion = 0;
		}
		if ((promotion & 4) > 0) {
			viewHolder.quan.setVisibility(View.VISIBLE);
		} else {
			viewHolder.quan.setVisibility(View.GONE);
		}
		if ((promotion & 2) > 0) {
			viewHolder.tuan.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tuan.setVisibility(View.GONE);
		}
		if ((promotion & 1) > 0) {
			viewHolder.ka.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ka.setVisibility(View.GONE);
		}
		Integer isolate = null;
		String isolateString = merchantinfos2.get(position).getArea();
		// Area codes: 0 public, 1 departure isolation, 2 arrival isolation, 3 work area. Other
		// values, or an empty code, leave floor_tx and area_tx empty.
		if (isolateString != null && !"".equals(isolateString)) {
			isolate = Integer.parseInt(isolateString);
		}
			// Read for every row, so each merchant needs a non-null location even when the area
			// code is empty.
			airTerminalname = merchantinfos2.get(position).getLocation().getTerminalName();
			name = merchantinfos2.get(position).getLocation().getFloorName();
		// Cleared first so that a recycled row shows nothing for area codes outside 0 to 3, rather
		// than text left from an earlier row.
		viewHolder.floor_tx.setText("");
		viewHolder.area_tx.setText("");
		if (isolate!=null) {
			if ((isolate == 1)) {
				viewHolder.floor_tx.setText(airTerminalname+"-" + name);
				viewHolder.area_tx.setText("出发隔离区");
			} else if (isolate == 0) {
				viewHolder.floor_tx.setText(airTerminalname+"-" + name);
				viewHolder.area_tx.setText("公共区");

			} else if (isolate == 2) {
				viewHolder.floor_tx.setText(airTerminalname+"-" + name);
				viewHolder.area_tx.setText("到达隔离区");
			} else if (isolate == 3) {
				viewHolder.floor_tx.setText(airTerminalname+"-" + name);
				viewHolder.area_tx.setText("工作区");
			}
		}

		return convertView;
	}

	/**
	 * Fills the five star views found in the given row: stars below the integer part are full, the
	 * next one is half if the score has a fraction, and the rest are empty. For example, 3.5 gives
	 * three full stars, one half star and one empty star; 5 or more gives five full stars.
	 */
	public static void Comstar(Context context, float score, View view) {
		int fullStar;
		boolean hasHarf = false;
		fullStar = (int) score;
		if (score % 1 != 0) {
			hasHarf = true;
		}

		int[] imageIndex = new int[] { ResourceUtil.getId(context, "image0"),
				ResourceUtil.getId(context, "image1"),
				ResourceUtil.getId(context, "image2"),
				ResourceUtil.getId(context, "image3"),
				ResourceUtil.getId(context, "image4") };
		ImageView[] imageViews = new ImageView[imageIndex.length];
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i] = (ImageView) view.findViewById(imageIndex[i]);
			if (i <= fullStar - 1) {
				imageViews[i].setBackgroundResource(ResourceUtil.getDrawableId(
						context, "palm360_1_star"));
			} else {
				if (hasHarf == true) {
					if (i == fullStar) {
						imageViews[i].setBackgroundResource(ResourceUtil
								.getDrawableId(context, "palm360_1_star_half"));

					} else {
						imageViews[i].setBackgroundResource(ResourceUtil
								.getDrawableId(context, "palm360_1_star_empty"));
					}
				} else {
					imageViews[i].setBackgroundResource(ResourceUtil
							.getDrawableId(context, "palm360_1_star_empty"));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

	}
}
