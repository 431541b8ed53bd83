/*
 * Shows one airport's guide screen: a grid of category tiles, a gallery of recommendations and a
 * search bar. The constructor inflates the layout, wires click handlers that start other
 * activities and sends one GET request. The response is decoded and parsed by getCategoryList into
 * categories, terminals with floors, and recommendations. Terminals go to the static
 * Constants.terminalData, and recommendations feed the gallery adapter. A broadcast receiver
 * copies a search keyword into keyWord and the search text. The search tap passes keyWord on.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.bussiness.adapter.GalleryAdapter2;
import com.valdato.android.mapsdk.bussiness.model.FirstCategory;
import com.valdato.android.mapsdk.bussiness.model.Reconmmend;
import com.valdato.android.mapsdk.bussiness.model.SecondCategory;
import com.valdato.android.mapsdk.bussiness.model.TheLocation;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.Utils;
import com.valdato.android.mapsdk.bussiness.views.DetialGallery;
import com.valdato.android.mapsdk.constant.Constants;
import com.valdato.android.mapsdk.db.AirportDao;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.map.localMap.model.FloorData;
import com.valdato.android.mapsdk.map.localMap.model.TerminalData;
import com.valdato.android.mapsdk.util.SDKInit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessStrategyMainView extends FrameLayout{

	/**
	 * Context given at construction; used for inflating, resource lookups, starting activities and
	 * registering the receiver.
	 */
	private Context context;

	private GridView gridview_menu;

	/**
	 * Image resource ids for the menu grid: its length is the tile count and index i gives tile
	 * i's image.
	 */
	private TypedArray ta;

	protected Button btnBack;

	/**
	 * Sent as the "threeCode" query parameter, passed as the "airport" extra and used for the
	 * database name lookup.
	 */
	private String airportId;
	
    /**
     * Scratch holders for one floor while parsing; reset to null before each floor so a missing
     * key never carries over the previous floor's value.
     */
    private String alias;
    private String id;
    private String name;
    private String no;
	
	private TextView search_tx ;
	/**
	 * Starts empty, so the search activity receives "" until a keyword broadcast arrives.
	 */
	private String keyWord = "";
	
	private DetialGallery dgDetialGallery;
	private ProgressDialog starttDialog;
	/**
	 * Built by getCategoryList; gallery position i is read as entry i of this list when an item is
	 * clicked.
	 */
	private ArrayList<Reconmmend> recsList;
	private ArrayList<TerminalData> terminalDatas;
	private SearchBroadCastReceiver recevier;
	private IntentFilter searchFilter;
	/**
	 * Keeps register and unregister paired; unregistering a receiver that is not registered makes
	 * Android throw IllegalArgumentException.
	 */
	private boolean receiverRegistered;
	
	/**
	 * Rebuilt from scratch on each parse: top-level categories, each with its subcategories.
	 */
	private ArrayList<FirstCategory> CategoryList; 
	public BusinessStrategyMainView(Context context, String airportId) {
		super(context);
		// The SDK is initialised before initMethod does any layout, resource or database work.
		SDKInit.init(context);
		this.airportId = airportId;
		this.context = context;
		initMethod(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!receiverRegistered) {
			context.registerReceiver(recevier, searchFilter);
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach stops the context from holding this view's receiver after the
		// view leaves its window.
		if (receiverRegistered) {
			context.unregisterReceiver(recevier);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Order matters here: the layout must be added before search_tx is looked up, and the gallery
	 * must be found before startRecommonTask, whose callback sets its adapter.
	 */
	private void initMethod(final Context context) {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valdato.searchkeywordbroadcast");  
		recevier =  new SearchBroadCastReceiver();
		searchFilter = filter;
		// Registered here as well as on attach, so keyword broadcasts sent before the view is
		// attached still reach it.
		context.registerReceiver(recevier, filter);
		receiverRegistered = true;
		
		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "palm360_activity_business_strategy"),
				null);
		// The inflated layout fills this frame in both directions.
		addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		ta = getResources().obtainTypedArray(ResourceUtil.getStringArray(context,"palm360_business_menu_array"));

		gridview_menu = (GridView) view.findViewById(ResourceUtil.getId(context, "palm360_gridview_menu"));
		
		RelativeLayout ra = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "search_rl"));
		ra.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,BusinessSearchActivity.class);
				intent.putExtra("keyWord", keyWord);
				intent.putExtra("airport",airportId);
				context.startActivity(intent);
			}
		});
		
		// Looked up on this FrameLayout rather than on view; that works only because view was
		// already added as a child above.
		search_tx = (TextView) findViewById(ResourceUtil.getId(context, "palm360_et_search"));

		// adapter is a field initialiser, which Java runs before the constructor body, so it is
		// non-null here.
		gridview_menu.setAdapter(adapter);

		gridview_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context,BusinessBigCategoryActivity.class);
				intent.putExtra("airport",airportId);
				// Each grid position from 0 to 10 maps to a fixed major-category id and display
				// name. Any other position hits default and starts nothing; for example, a twelfth
				// tile in the menu array would do nothing on tap.
				switch (arg2) {
				// 便利服务
				case 0:
					intent.putExtra("majCategoryId","456");
					intent.putExtra("majCategoryName","便利服务");
					context.startActivity(intent);
					break;
				// 缤纷购物
				case 1:
					intent.putExtra("majCategoryId","457");
					intent.putExtra("majCategoryName","缤纷购物");
					context.startActivity(intent);
					break;
				// 美食天下
				case 2:
					intent.putExtra("majCategoryId","458");
					intent.putExtra("majCategoryName","美食天下");
					context.startActivity(intent);
					break;
				// 休闲娱乐
				case 3:
					intent.putExtra("majCategoryId","461");
					intent.putExtra("majCategoryName","休闲娱乐");
					context.startActivity(intent);
					break;
				// 免税店
				case 4:
					intent.putExtra("majCategoryId","460");
					intent.putExtra("majCategoryName","免税店");
					context.startActivity(intent);
					break;
				// 贵宾服务
				case 5:
					intent.putExtra("majCategoryId","459");
					intent.putExtra("majCategoryName","贵宾服务");
					context.startActivity(intent);
					break;
				// 金融服务
				case 6:
					intent.putExtra("majCategoryId","454");
					intent.putExtra("majCategoryName","金融服务");
					context.startActivity(intent);
					break;
				// 乘机指引
				case 7:
					intent.putExtra("majCategoryId","451");
					intent.putExtra("majCategoryName","乘机指引");
					context.startActivity(intent);
					break;
				// 问讯求助
				case 8:
					intent.putExtra("majCategoryId","452");
					intent.putExtra("majCategoryName","问讯求助");
					context.startActivity(intent);
					break;
				// 公共设施
				case 9:
					intent.putExtra("majCategoryId","453");
					intent.putExtra("majCategoryName","公共设施");
					context.startActivity(intent);
					break;
				// 交通出行
				case 10:
					intent.putExtra("majCategoryId","455");
					intent.putExtra("majCategoryName","交通出行");
					context.startActivity(intent);
					break;

				default:
					break;
				}

			}
		});
		
		dgDetialGallery = (DetialGallery) view.findViewById(ResourceUtil.getId(context, "gal_first"));
		
		// The gallery has no adapter until the response arrives, so before that there are no items
		// to click.
		startRecommonTask();
		
		dgDetialGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes recsList directly; this relies on GalleryAdapter2, built from
				// the same list, keeping its order.
				String poiId = recsList.get(position).getId();
				Intent intent = new Intent(context,BusinessListDetailActivity.class);
				intent.putExtra("poiId",poiId);
				intent.putExtra("airport",recsList.get(position).getLocation().getAirportCode());
				intent.putExtra("terminal",recsList.get(position).getLocation().getTerminalName());
				intent.putExtra("floor",recsList.get(position).getLocation().getFloorName());
				// The "name" extra carries the airport name from the location, not the
				// recommendation's title.
				intent.putExtra("name",recsList.get(position).getLocation().getAirportName());
				context.startActivity(intent);
			}
		});
		AirportDao airportDao = new AirportDao(context);
		// The title view is changed only when the lookup returns a non-empty name; otherwise the
		// layout's own text stays.
		String airportName = airportDao.getAirportNameBySZM(airportId);
		if (airportName != null && !airportName.equals("")) {
			TextView airportTv = (TextView) view.findViewById(ResourceUtil.getId(context, "category_title"));
			if (airportTv != null) {
				airportTv.setText(airportName);
			}
		}
		btnBack = (Button) view.findViewById(ResourceUtil.getId(context, "palm360_backBtn"));
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			ViewHolder holder;
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(context).inflate(
						ResourceUtil.getLayoutId(context,"palm360_activity_business_strategy_item"), null);
				holder.gridview_menu_item = (ImageView) arg1.findViewById(ResourceUtil.getId(context, "palm360_gridview_menu_item"));
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			holder.gridview_menu_item.setImageResource(ta.getResourceId(arg0, 0));

			return arg1;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {

			// The item is the drawable resource id itself, not a model object.
			return ta.getResourceId(arg0, 0);
		}

		@Override
		public int getCount() {

			return ta.length();
		}
	};

	private class ViewHolder {
		ImageView gridview_menu_item;
	}
	
	/**
	 * 获取网络数据 
	 */
	private void startRecommonTask() {
		// The dialog is shown before the request and dismissed in both callbacks, so every
		// response closes it.
		starttDialog = Utils.showProgressDialog(context, "请稍后", "正在加载数据...");

		starttDialog.show();
		// 数据请求的URL地址
		String url = "http://sdk.mapservice.example//index/init.html";
		HashMap<String,String> params = new HashMap<String, String>();
		// Only the airport code is sent, under the key "threeCode".
		params.put("threeCode", airportId);
		Log.i("msg", "获取URL：" + url);
		//初始化数据
		NetworkRequestAPI.getDataFromURLWithQueryData(url, params, NetworkRequestAPI.METHOD_GET, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// A null or empty body skips parsing and leaves the gallery unchanged, but the
				// dialog is still dismissed below.
				if (content != null && !"".equals(content)) {
					// The body is passed through Encryption.getStringFormBase64 before it is
					// parsed as JSON.
					String jsonData = Encryption.getStringFormBase64(content);
					getCategoryList(jsonData);
					// Each success builds a new adapter over the freshly parsed recsList.
					GalleryAdapter2 galleryAdapter2 = new GalleryAdapter2(context,recsList);
					dgDetialGallery.setAdapter(galleryAdapter2);
				}
				starttDialog.dismiss();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				starttDialog.dismiss();
			}

		});
	}
	
	
	/**
	 * Expects a root object whose "result" holds "rsObject", which holds "categories", "terminals"
	 * and "recommends". Each level is read with getString and parsed again, so a level may be a
	 * nested object or a string of JSON. A missing required key throws JSONException, which is
	 * caught at the end. Sections later than the failure are then not built, while earlier ones
	 * keep what they parsed.
	 */
	private void getCategoryList(String jsonData){
		JSONObject job;
		try {
			// Replaced before parsing so a new response never mixes with an earlier one.
			CategoryList = new ArrayList<FirstCategory>();
			job = new JSONObject(jsonData);
			String categories = job.getString("result");
			JSONObject jobres = new JSONObject(categories);
			String rsObject = jobres.getString("rsObject");
			JSONObject resobject = new JSONObject(rsObject);
			String categoryses = resobject.getString("categories");
			JSONArray jay = new JSONArray(categoryses);
			for(int i =0;i<jay.length();i++){
				JSONObject bigJob = (JSONObject)jay.get(i);
				String id = bigJob.getString("id");
				String name = bigJob.getString("name");
				FirstCategory fcCategory = new FirstCategory();
				fcCategory.setMajCategoryId(id);
				fcCategory.setMajCategoryName(name);
				List<SecondCategory> secondCategories = new ArrayList<SecondCategory>();
				// Every top-level category needs a "categories" array of subcategories; an empty
				// array gives an empty subcategory list.
				String categories2 = bigJob.getString("categories");
				JSONArray jay2 = new JSONArray(categories2);
				for(int j =0;j<jay2.length();j++){
					JSONObject smallJob = (JSONObject)jay2.get(j);
					String sid = smallJob.getString("id");
					String sname = smallJob.getString("name");
					SecondCategory secondCategory = new SecondCategory();
					secondCategory.setSubCategoryId(sid);
					secondCategory.setSubCategoryName(sname);
					secondCategories.add(secondCategory);
				}
				fcCategory.setSecondCategories(secondCategories);
				CategoryList.add(fcCategory);
			}
			
			
			String terminalsString = resobject.getString("terminals");
			JSONArray jjay =new JSONArray(terminalsString);
			terminalDatas = new ArrayList<TerminalData>();
			for(int i=0;i<jjay.length();i++){
				JSONObject terJsonObject = (JSONObject) jjay.get(i);
				String flightArea = terJsonObject.getString("flightArea");
				String fid = terJsonObject.getString("id");
				String fname = terJsonObject.getString("name");
				TerminalData tdData = new TerminalData();
				tdData.setFlightArea(flightArea);
				tdData.setName(fname);
				tdData.setUid(fid);
				String floorsString = terJsonObject.getString("floors");
				List<FloorData> floorDatas  = new ArrayList<FloorData>();
				JSONArray floorjarry = new JSONArray(floorsString);
				for(int j=0;j<floorjarry.length();j++){
					JSONObject jobfloor = (JSONObject) floorjarry.get(j);
					// Floor keys are optional: an absent "alias", "id", "name" or "no" leaves that
					// FloorData field null.
					alias = null; id = null; name = null; no = null;
					if(jobfloor!=null){
						if(jobfloor.has("alias")){
							alias = jobfloor.getString("alias");
						}
						if(jobfloor.has("id")){
							id = jobfloor.getString("id");
						}
						if(jobfloor.has("name")){
							name = jobfloor.getString("name");
						}
						if(jobfloor.has("no")){
							no = jobfloor.getString("no");
						}
					}
			
					FloorData fd = new FloorData();
					fd.setAlias(alias);
					fd.setUid(id);
					fd.setName(name);
					fd.setNo(no);
					floorDatas.add(fd);
				}
				// The cast holds because floorDatas was created as an ArrayList above.
				tdData.setFloorDatas((ArrayList<FloorData>) floorDatas);
				terminalDatas.add(tdData);
				
			}
			// Terminals are published before recommendations are parsed, so a failure in the
			// recommendations still leaves Constants.terminalData set.
			Constants.terminalData = terminalDatas;
			
			
			// optString gives "" when "recommends" is absent. recsList is already an empty list
			// when new JSONArray("") then throws, so the gallery gets an empty adapter.
			String recommends = resobject.optString("recommends");
			recsList = new ArrayList<Reconmmend>();
			JSONArray recjay = new JSONArray(recommends);
			for(int i=0;i<recjay.length();i++){
				/* 解析嵌套内部的JSONObject对象   */
				JSONObject jobrec = (JSONObject) recjay.get(i);
				String  area = jobrec.optString("area");
				// "icon" is the one required key here: if it is missing, getString throws and
				// recsList keeps only the entries parsed before it.
				String  icon = jobrec.getString("icon");
				String  rid = jobrec.optString("id");
				String   level = jobrec.optString("level");
				String   numStar = jobrec.optString("numStar");
				String   promotion = jobrec.optString("promotion");
				String   thumb = jobrec.optString("thumb");
				String   title = jobrec.optString("title");
				String   location = jobrec.optString("location");
				Reconmmend rec = new Reconmmend();
				rec.setIcon(icon);
				rec.setId(rid);
				rec.setLevel(level);
				rec.setArea(area);
				rec.setNumStar(numStar);
				rec.setPromotion(promotion);
				rec.setThumb(thumb);
				rec.setTitle(title);
				
				
				// A missing "location" gives "", which makes the JSONObject constructor throw and
				// ends the recommendation loop.
				JSONObject jobloc = new JSONObject(location);
				String  terminalId = jobloc.optString("terminalId");
				String  terminalName = jobloc.optString("terminalName");
				String  floorName = jobloc.optString("floorName");
				String  airportName = jobloc.optString("airportName");
				String  floorId = jobloc.optString("floorId");
				String  airportCode = jobloc.optString("airportCode");
				String  longitude = jobloc.optString("longitude");
				String  latitude = jobloc.optString("latitude");
				String  locationName = jobloc.optString("locationName");
				// This local shadows the airportId field; the field keeps the airport given at
				// construction.
				String  airportId = jobloc.optString("airportId");
				TheLocation theLocation = new TheLocation();
				theLocation.setTerminalName(terminalName);
				theLocation.setTerminalId(terminalId);
				theLocation.setAirportName(airportName);
				theLocation.setFloorId(floorId);
				theLocation.setFloorName(floorName);
				theLocation.setAirportCode(airportCode);
				theLocation.setLongitude(longitude);
				theLocation.setLatitude(latitude);
				theLocation.setLocationName(locationName);
				theLocation.setAirportId(airportId);
				
				rec.setLocation(theLocation);
				recsList.add(rec);
				
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * As an inner class it writes the enclosing view's keyWord and search_tx. Registered without a
	 * handler, so onReceive runs on the main thread, where touching the TextView is allowed.
	 */
	public class SearchBroadCastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
		   // A broadcast without the "keyWord" extra sets keyWord to null, which the search tap
		   // then passes on.
		   keyWord = intent.getStringExtra("keyWord");
		   search_tx.setText(keyWord);
		}
	}

}
