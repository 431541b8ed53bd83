/*
 * Hosts an airport indoor map inside a FrameLayout. On construction it inflates a layout and
 * checks whether the airport's offline map package is present. If it is, the MapView is built at
 * once. If not, a broadcast receiver shows download progress and builds the map when a "finish"
 * state arrives. Once built, it wires search, a popup floor grid, location modes and a wayfinding
 * flow: start and end RouteNodes are chosen, MapView.routeFind computes a route, and its steps are
 * paged in a ViewPager or list. "changeAirport" broadcasts rerun the same download check;
 * receivers are kept so destroy() can unregister them, and callers must forward onPause, onResume
 * and destroy.
 */
package com.valdato.android.mapsdk.map.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.valdato.android.mapsdk.bussiness.activity.BusinessSearchActivity;
import com.valdato.android.mapsdk.bussiness.activity.StategyMainActivity;
import com.valdato.android.mapsdk.bussiness.util.PopupWindowsUtils;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.db.AirportDao;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.activity.LocalMapDownLoadListActivity;
import com.valdato.android.mapsdk.map.activity.MapOperationHelpActivity;
import com.valdato.android.mapsdk.map.adapter.MapCategoryAdapter;
import com.valdato.android.mapsdk.map.adapter.MapFindWayListViewAdapter;
import com.valdato.android.mapsdk.map.adapter.MapFindWayViewPageAdapter;
import com.valdato.android.mapsdk.map.adapter.TerminalFloorAdapter2;
import com.valdato.android.mapsdk.map.listener.PMSensorEventListener;
import com.valdato.android.mapsdk.map.localMap.MapPackageService;
import com.valdato.android.mapsdk.map.localMap.model.AirportData;
import com.valdato.android.mapsdk.map.localMap.model.FloorData;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.map.localMap.model.POI;
import com.valdato.android.mapsdk.map.localMap.model.TerminalData;
import com.valdato.android.mapsdk.map.model.AirportMapUpdateStates;
import com.valdato.android.mapsdk.map.model.BDLocationData;
import com.valdato.android.mapsdk.map.model.PathLineRoute;
import com.valdato.android.mapsdk.map.model.PathLineRouteItem;
import com.valdato.android.mapsdk.map.model.RouteNode;
import com.valdato.android.mapsdk.map.model.TerminalFloorItem;
import com.valdato.android.mapsdk.map.util.LocationTool;
import com.valdato.android.mapsdk.util.SDKInit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Also takes compass headings through onChange as a sensor callback. Many fields below, such as
 * mMapView, switchFloorBtn and the result views, are assigned inside initMapView, so methods that
 * use them assume the map has finished loading.
 */
public class AirportView extends FrameLayout implements PMSensorEventListener.PMSensorEventListenerCallBack {
	
	public Button backBtn;
	
	/**
	 * Created on the first tap of the floor button; later taps reuse it at the stored offSet.
	 */
	private PopupWindow switchFloorPopWin;  // 切换楼层
	
	/**
	 * Chosen wayfinding endpoints, swapped by the swap button and compared by uid before a search;
	 * a null start with isStart_select true means the current location was chosen through
	 * initStart.
	 */
	protected POI poiStart;	// 起点
	protected POI poiEnd;		// 终点
	private ArrayList<FloorData> floors;
	private FloorData currentFloor;
	private TerminalData currentTerminalData;
	/**
	 * Latest fix from the location handler in init; while it is null every inside-terminal test
	 * returns false.
	 */
	private BDLocationData bdLocationData;
	
	/**
	 * Terminals of the current airport, replaced on airport change; each carries the
	 * latitude/longitude box used by isInsideTerminalWithTerminalData.
	 */
	private ArrayList<TerminalData> ters;
	private PathLineRoute rlr;
	/**
	 * Index into items of the route step now shown; backResult resets it to 0.
	 */
	private int currentStep;
	/**
	 * Location mode cycled 1, 2, 3, 1 by location_btn; setMapStatusModel treats 1 as normal, 2 as
	 * follow and 3 as compass.
	 */
	private int mapStatusModel = 1;
	
	/**
	 * Message code sent to handler when the first download of a package finishes.
	 */
	public static final int DOWNLOAD_FINISH = 0;
	
	
	RelativeLayout title_info_bar;
	/**
	 * Entrance POI of the current terminal, offered as a quick start or end choice; looked up
	 * again on airport or terminal change and may be null.
	 */
	private POI rukouPOI;
	
	View poiView; // 点击覆盖物显示的点信息
	private MapLocation mapLocation;
	
	
	/**
	 * Static, so every instance shares it; holds the airport code set by init, reset and
	 * changeAirport.
	 */
	public static String currentAirport;
	protected TextView titleAirportNameTv;
	private String currentAirportName = "";
	
	private POI bussPoi;
	

	
	private View view;
	private View waitingView;
	private Button reDownloadBtn,toMapBtn;
	public View find_way_layout,find_way_result_layout;
	private ViewPager result_viewpager;
	private ListView result_list;
	private ImageView result_arrow;
	private TextView result_summary;
	
	private MapCategoryAdapter cateAdapter;
	private MapFindWayListViewAdapter listViewAdapter;
	private MapFindWayViewPageAdapter viewPageAdapter;
	private PathLineRouteItem[] items;
	private Context context;
	private View parent,mTerminalAndFloorSelectView;
	private GridView mGridView,category;
	private HorizontalScrollView category_layout;
	/**
	 * Bottom bar height captured on the first floor-popup open and reused as the popup's vertical
	 * offset.
	 */
	private int offSet;
	/**
	 * Every receiver registered by this view, so destroy() can unregister them all.
	 */
	private ArrayList<BroadcastReceiver> receivers;
	private BroadcastReceiver localMapUpdateReceiver;
	private LocationClient locationClient;
	
	TextView findway_start_txt,findway_end_txt;
	private View bottomView;
	private ImageView findway_swap_btn;
	private ImageView wayfinding_start;
	private ImageView wayfinding_end;
	private Button searchBtn, downloadListBtn, xunLubtn, helpBtn, find_btn, incline_btn, location_btn, switchFloorBtn;
	private RelativeLayout viewBase;
	private AirportMapUpdateStates airportUpdateStates;
	private Handler handler;
	private TextView progressTv,loadedBytesTv,progressPercent;
	private ImageView loadingTextAnim, palm360_back;
	public MapView mMapView;
	private Button toShangQuanBtn;
	
	/**
	 * mapLocation must be set before init, which reads its airport code straight away.
	 */
	public AirportView(Context context, MapLocation mapLocation) {
		super(context);
		this.mapLocation = mapLocation;
		init(context);
	}
	
	/**
	 * A non-null bussPoi is highlighted with auto-zoom once initMapView builds the map.
	 */
	public AirportView(Context context, MapLocation mapLocation, POI bussPoi) {
		super(context);
		this.mapLocation = mapLocation;
		this.bussPoi = bussPoi;
		init(context);
	}
	
	private ChangeAirportListener changeAirportListener;
	
	
	public void setChangeAirportListener(ChangeAirportListener changeAirportListener) {
		this.changeAirportListener = changeAirportListener;
	}

	/**
	 * Points an already built view at a new location without rebuilding the MapView.
	 */
	public void reset(final MapLocation mapLocation, POI bussPoi) {
		this.mapLocation = mapLocation;
		currentAirport = mapLocation.getAirport();
		this.bussPoi = bussPoi;
		if(poiView != null) {
			poiView.setVisibility(View.GONE);
		}
		// The map update runs 200 ms later on a fresh Handler; it uses the mapLocation passed here
		// and reads bussPoi when it runs, so a later reset can change which POI is shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mMapView.setMapLocation(mapLocation);
				switchFloorBtn.setText(mapLocation.getTerminal()+"-"+mapLocation.getFloor());
				if(AirportView.this.bussPoi != null) {
					setResultPOI(AirportView.this.bussPoi, true);
				}
			}
		},200);
	}
	
	public void setMapLocation(MapLocation mapLocation) {
		this.mapLocation = mapLocation;
	}
	
	/**
	 * Resets the location mode to 1 without touching the button icon, looks up the display name
	 * for the code, and pushes it to the listener and the title if either exists.
	 */
	public void changeAirportCallBack(String threeCode) {
		mapStatusModel = 1;
		AirportDao airportDao = new AirportDao(context);
		String airportName = airportDao.getAirportNameBySZM(threeCode);
		this.currentAirportName = airportName;
		if(changeAirportListener != null) {
			changeAirportListener.onChangeAirport(currentAirportName);
		}
		
		if(titleAirportNameTv != null) {
			titleAirportNameTv.setText(currentAirportName);
		}
	}
	
	/**
	 * Order matters: the airport code and title name are resolved first, then the location client
	 * starts, the layout is inflated and its views are found, and only then does checkLocalData
	 * decide how the map is built.
	 */
	private void init(Context context) {
		this.context = context;
		SDKInit.init(context);
		airportUpdateStates = AirportMapUpdateStates.getInstance();
		
		currentAirport = mapLocation.getAirport();
		// Resolving the name here fills currentAirportName before initViews writes it into the
		// title view.
		changeAirportCallBack(currentAirport);
		
		// 定位当前位置，在当前航站楼内时更新地图上的位置
		locationClient = LocationTool.getLocation(context, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each fix replaces bdLocationData. The blue dot moves only when the fix lies in a
				// terminal and that terminal is the one displayed; isInsideTerminal stores the
				// match in currentTerminalData, which the right side of the && then reads.
				AirportView.this.bdLocationData = (BDLocationData) msg.obj;
				if(isInsideTerminal() && mapLocation.getTerminal().equals(currentTerminalData.getName())) {
					mMapView.updateLocation(bdLocationData.getLongitude(), bdLocationData.getLatitude(), bdLocationData.getRadius());
				}
			}
		}, false, mapLocation);
		
		// 布局文件
		view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "palm360_map_layout"), null);
		// The inflated layout fills this FrameLayout, so later findViewById calls on this view
		// also search it.
		this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		find_way_layout		= view.findViewById(ResourceUtil.getId(context, "find_way_layout"));
		find_way_result_layout 	= view.findViewById(ResourceUtil.getId(context, "find_way_result_layout"));
		viewBase = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "map_base_view"));
		category	=  (GridView) view.findViewById(ResourceUtil.getId(context, "palm360_poi_category"));
		waitingView = view.findViewById(ResourceUtil.getId(context, "palm360_waiting_layout"));
		reDownloadBtn = (Button) view.findViewById(ResourceUtil.getId(context, "palm360_reload_btn"));
		toMapBtn    =  (Button) view.findViewById(ResourceUtil.getId(context, "palm360_to_map_download"));
		toShangQuanBtn = (Button) view.findViewById(ResourceUtil.getId(context, "palm360_to_shangquan"));
		progressTv = (TextView) view.findViewById(ResourceUtil.getId(context, "palm360_progressTv"));
		loadedBytesTv = (TextView) view.findViewById(ResourceUtil.getId(context, "palm360_iv"));
		progressPercent = (TextView) view.findViewById(ResourceUtil.getId(context, "palm360_progresspercent"));
		progressPercent.setGravity(Gravity.CENTER);
		backBtn = (Button) view.findViewById(ResourceUtil.getId(context, "palm360_backBtn"));
		
		String threeCode = mapLocation.getAirport();
		
		// 重新下载地图
		reDownloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the download for the current airport; the receiver registered by
				// checkLocalData picks up its broadcasts.
				MapPackageService.downloadByThreeCode(mapLocation.getAirport(), context);
				reDownloadBtn.setVisibility(View.GONE);
			}
		});
		
		receivers = new ArrayList<BroadcastReceiver>();
		
		
		// Turns a first-download finish into a built map: builds it without the manual update
		// check, hides the waiting view and marks the download item finished.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case DOWNLOAD_FINISH:
						initMapView(AirportView.this.view, false);
						waitingView.setVisibility(View.GONE);
						MapPackageService.setDownloadItemStateFinish(mapLocation.getAirport());
						break;
	
					default:
						break;
				}
			}
		};
		
		// A "changeAirport" broadcast carries the new code in the "threeCode" extra and reruns the
		// download check in change mode, which ends in changeAirport rather than in a new MapView.
		BroadcastReceiver changeAirportReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String threeCode = intent.getStringExtra("threeCode");
				Log.i("msg", "切换机场："+threeCode);
				checkLocalData(threeCode, getContext(), AirportView.this.view, true);
			}
		};
		IntentFilter changeAirportFilter = new IntentFilter("changeAirport");
		context.registerReceiver(changeAirportReceiver, changeAirportFilter);
		receivers.add(changeAirportReceiver);
		
		// The first check is not a change, so a package already present builds the map with the
		// manual update check.
		checkLocalData(threeCode, context, view, false);
	}

	/**
	 * Shows the waiting screen and decides by the stored download state and the download queue. A
	 * state other than "0", or a queued task, means the package is not ready, so it listens on an
	 * action named by the airport code. Otherwise it hides the waiting screen and goes straight to
	 * changeAirport or initMapView.
	 */
	private void checkLocalData(final String threeCode, final Context context, final View view, final boolean isChangeAirport) {
		waitingView.setVisibility(View.VISIBLE);
		setProgressBarAnima();
		
		boolean isInDownloadList = MapPackageService.containsTask(threeCode);
		MapVersionDao mapVersionDao = new MapVersionDao(context);
		String state = mapVersionDao.getDownloadState(threeCode);
		if(!"0".equals(state) || isInDownloadList) { // 如果该地图未下载或在下载队列中
			// The state arrives in the "state" extra; "progress" also carries an int "progress"
			// extra, default 0, so 42 shows as "42%".
			BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String state = intent.getStringExtra("state");
					if("start".equals(state)) {
						// 开始下载时不做处理
					} else if ("finish".equals(state) && isChangeAirport) {
						// A changed airport's map opens once, on its first finish.
						AirportView.this.context.unregisterReceiver(this);
						receivers.remove(this);
						waitingView.setVisibility(View.GONE);
						changeAirport(threeCode);
					} else if ("finish".equals(state)) {
						handler.sendEmptyMessage(DOWNLOAD_FINISH);
					} else if ("abort".equals(state)){
						reDownloadBtn.setVisibility(View.VISIBLE);
						toMapBtn.setVisibility(View.VISIBLE);
						progressTv.setText("抱歉,地图加载失败!请尝试重新加载或去离线地图管理页面删除该机场的离线地图包后重新下载。");
					} else if ("fail".equals(state)) {
						reDownloadBtn.setVisibility(View.VISIBLE);
						toMapBtn.setVisibility(View.VISIBLE);
						progressTv.setText("抱歉,地图加载失败!请尝试重新加载或去离线地图管理页面删除该机场的离线地图包后重新下载。");
					} else if ("progress".equals(state)) {
						int progress = intent.getIntExtra("progress", 0);
						progressPercent.setText(progress+"%");
					} else if ("notExist".equals(state)) {
						progressTv.setText("此地图暂未开通，敬请期待！请返回，访问其它地图。");
					}
				}
			};
			
			
			// The action is the bare airport code, so this receiver hears only broadcasts for this
			// airport.
			IntentFilter filter = new IntentFilter(threeCode);
			context.registerReceiver(downloadReceiver, filter);
			receivers.add(downloadReceiver);
			// A download starts only when the code is not already queued, so a running task is
			// joined rather than started twice.
			if(!isInDownloadList) {
				progressTv.setVisibility(View.VISIBLE);
				MapPackageService.downloadByThreeCode(threeCode, context);
			}
			
		} else {
			waitingView.setVisibility(View.GONE);
			if(isChangeAirport) {
				changeAirport(threeCode);
			} else {
				initMapView(view, true);
			}
		}
	}
	
	/**
	 * 初始化地图界面并添加到主页面中
	 * @param view
	 */
	private void initMapView(View view, boolean needCheckManualUpdate) {
		// Builds the MapView for the default terminal and floor and fills every control.
		// cateAdapter takes mMapView, and addPOIView installs its listener on it, so the MapView
		// must exist before either runs.
		mapLocation.reloadDefaultTerminalAndFloor();
		mMapView = new MapView(context,mapLocation, this);
		/***如果传入了兴趣点参数则需要先在地图上显示出来****/
		if(bussPoi != null) {
			setResultPOI(bussPoi, true);
		}
		
		// 机场数据信息
		AirportData airportData = AirportData.getAirportDataBySZM(mapLocation.getAirport());
		ters = airportData.getTerminalDatas();
		// The entrance is taken for the terminal and floor that reloadDefaultTerminalAndFloor just
		// set.
		rukouPOI = AirportData.getStartPOI(mapLocation.getAirport(), mapLocation.getTerminal(), mapLocation.getFloor());
		
		if(rukouPOI !=null) {
			// The alias becomes the RouteNode name shown in the start and end fields.
			rukouPOI.setAlias("航站楼入口");
		}
		
		category_layout = (HorizontalScrollView) view.findViewById(ResourceUtil.getId(context, "category_layout"));
		cateAdapter = new MapCategoryAdapter(context, category, mMapView);
		category.setAdapter(cateAdapter);
		
		
		/*代码去设置GridView的列大小，以及列与列的间距*/
		 DisplayMetrics dm = new DisplayMetrics();
         ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
         float density = dm.density; //屏幕密度
         // Lays out the category grid as one row of 12 fixed-width columns. On a density-2.0
         // screen each item is 100 px and gridSpace 48 px, so the width is 100*12+48 = 1248 px and
         // the HorizontalScrollView scrolls it.
         int gridviewWidth = 12;
         int itemWidth = (int) (50 * density);
         int gridSpace = (int) (24 * density);
         category.setStretchMode(GridView.NO_STRETCH);
         category.setHorizontalSpacing(2);
         int allWidth =  (itemWidth * gridviewWidth + gridSpace) ;
         // The cast expects the grid's parent to be a LinearLayout.
         LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) category.getLayoutParams(); 
         par.width=allWidth;
         category.setLayoutParams(par);
         category.setColumnWidth(itemWidth);
         category.setNumColumns(gridviewWidth); 
        
		
		cateAdapter.init();
		
		// The map goes into the content container, beneath the POI panel that addPOIView adds to
		// viewBase.
		ViewGroup viewGroup = (ViewGroup) view.findViewById(ResourceUtil.getId(context, "map_content_view")); 
		viewGroup.addView(mMapView);
		addPOIView();
		initViews(view);	// 初始化控件
		setListeners();		// 设置点击监听
		
		// 检查地图版本是否有更新,是否可升级
		if(needCheckManualUpdate) {
			checkMapUpdate();
		} else {
			String threeCode = mapLocation.getAirport();
			if(!airportUpdateStates.hasAirportState(threeCode)) {
				airportUpdateStates.put(threeCode, "true");
			} else {
				if(airportUpdateStates.get(threeCode) == "false") {
					// 更新状态由false变为true,直接这个值改过来即可，此时不显示更新提示
					airportUpdateStates.changeValue(threeCode, "true");
				}
			}
		}
	}
	
	/**
	 * 添加poiView
	 */
	private void addPOIView() {
		if(poiView != null) {
			viewBase.removeView(poiView);
		}
		poiView = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "palm360_map_poi_view"), null);
		viewBase.addView(poiView);
		wayfinding_start = (ImageView) poiView.findViewById(ResourceUtil.getId(context, "wayfinding_start"));
		wayfinding_end = (ImageView) poiView.findViewById(ResourceUtil.getId(context, "wayfinding_end"));
		poiView.setVisibility(View.GONE);
		
		// 兴趣点信息前往出发地
		wayfinding_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enters wayfinding with this POI as the start: hides the result panel, draws a
				// start marker (flag true) and fills the start field. If no end is chosen yet, the
				// end dialog opens next.
				poiView.setVisibility(View.GONE);
				find_way_layout.setVisibility(View.VISIBLE);
				setFunctionBtnVisibility(false);
				isFindWay = true;
				isStart_select = true;
				
				POI poiMode = (POI) poiView.getTag(ResourceUtil.getId(context, "tag_first"));
				poiStart = poiMode;
				
				if (find_way_result_layout != null && find_way_result_layout.getVisibility() == View.VISIBLE) {
					find_way_result_layout.setVisibility(View.GONE);
				}
				
				RouteNode rNode = (RouteNode) poiView.getTag(ResourceUtil.getId(context, "tag_second"));
				if(poiMode != null) {
					mMapView.addPMPoiViewToEngine(poiMode, true);
				}
				// The field shows "terminal-floor name", and its tag keeps the node that find_btn
				// routes from.
				findway_start_txt.setText(rNode.terminalName+"-"+rNode.floorName+" "+rNode.name);
				findway_start_txt.setTag(rNode);
				
				isStart_click = false;
				if(!isEnd_select) { // 如果没有选择终点。则弹框提示选择终点
					alertSelectEndDialog();
				}
			}
		});
		
		// 兴趣点信息前往目的地
		wayfinding_end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the start button for the end point: the marker flag is false, and it
				// prompts for a start if none is chosen.
				poiView.setVisibility(View.GONE);
				find_way_layout.setVisibility(View.VISIBLE);
				setFunctionBtnVisibility(false);
				isFindWay = true;
				isEnd_select = true;
				
				POI poiMode = (POI) poiView.getTag(ResourceUtil.getId(context, "tag_first"));
				poiEnd = poiMode;
				
				if (find_way_result_layout != null && find_way_result_layout.getVisibility() == View.VISIBLE) {
					find_way_result_layout.setVisibility(View.GONE);
				}
				
				RouteNode rNode = (RouteNode) poiView.getTag(ResourceUtil.getId(context, "tag_second"));
				if(poiMode != null) {
					mMapView.addPMPoiViewToEngine(poiMode, false);
				}
				findway_end_txt.setText(rNode.terminalName+"-"+rNode.floorName+" "+rNode.name);
				findway_end_txt.setTag(rNode);
				
				isStart_click = true;
				if(!isStart_select) { // 如果没有选择起点。则弹框提示选择起点
					alertSelectStartDialog();
				}
			}
		});
		
		// 收起poiView
		poiView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				poiView.setVisibility(View.GONE);
			}
		});
		
		// Selecting a POI shows a plain coloured title label; the other callbacks do nothing
		// beyond returning true where a boolean is needed.
		setMapViewListenerAdapter(new MapView.MapViewListenerAdapter() {
			
			@Override
			public boolean needShowPoiInfoDidSelectPOI(POI poi) {
				return true;
			}
			
			@Override
			public View showViewForDidSelectPOI(POI poi) {
				TextView t = new TextView(context);
				t.setText(poi.getTitle());
				t.setTextColor(getResources().getColor(ResourceUtil.getColorId(context, "palm360_long_btn_blue_bgColor_click")));
				return t;
				
			}
			
			@Override
			public boolean hidePopViewDidTapPOIInfoView(POI poi, View poiInfoView) {
				TextView t = new TextView(context);
				t.setText(poi.getTitle());
				t.setTextColor(getResources().getColor(ResourceUtil.getColorId(context, "palm360_long_btn_blue_bgColor_click")));
				RelativeLayout layout = (RelativeLayout) poiInfoView;
				return true;
			}
			
			@Override
			public void didSelectPOI(POI poi) {
			}
			
			@Override
			public void didLevelChange(int newLevel) {
			}
			
			@Override
			public void didClick() {
				// 单击地图触发事件
			}
		});
	}
	
	
	// 按钮列表
	private void initViews(View view) {
		searchBtn	= (Button) 	view.findViewById(ResourceUtil.getId(context, "palm360_search_btn"));
		xunLubtn	= (Button)  view.findViewById(ResourceUtil.getId(context, "palm360_xunlu_btn"));
		xunLubtn.setVisibility(View.GONE);
		incline_btn = (Button)  view.findViewById(ResourceUtil.getId(context, "palm360_incline_btn"));
		// The Boolean tag tracks which icon is showing; each tap toggles the map incline, then
		// flips the tag and swaps between the 2D and 3D icons.
		incline_btn.setTag(true);
		downloadListBtn		= (Button) findViewById(ResourceUtil.getId(context, "palm360_map_list_btn"));
		helpBtn		= (Button) findViewById(ResourceUtil.getId(context, "palm360_help_btn"));
		location_btn = (Button) findViewById(ResourceUtil.getId(context, "palm360_location_btn"));
		parent 		= view.findViewById(ResourceUtil.getId(context, "map_layout"));
		bottomView 	= view.findViewById(ResourceUtil.getId(context, "palm360_bottom_btns_lay"));
		switchFloorBtn = (Button) view.findViewById(ResourceUtil.getId(context, "palm360_floor_select_btn"));
		
		switchFloorBtn.setText(mapLocation.getTerminal()+"-"+mapLocation.getFloor());
		// 切换楼层
		mTerminalAndFloorSelectView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "palm360_terminal_floor_sel_layout"), null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTerminalAndFloorSelectView.setLayoutParams(params);
		// A tap on the popup content itself closes switchFloorPopWin.
		mTerminalAndFloorSelectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFloorPopWin.dismiss();
				
			}
		});
		mGridView		= (GridView)mTerminalAndFloorSelectView.findViewById(ResourceUtil.getId(context, "gridview"));
		// Fills the grid now so the popup already has content when it is first opened.
		refreshGridView(mapLocation);
		
		
		// Toggles the wayfinding panel; opening it clears both endpoints and their fields. The POI
		// panel is rebuilt either way.
		xunLubtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isShow = find_way_layout.getVisibility() == View.VISIBLE;
				if(isShow) {
					find_way_layout.setVisibility(View.GONE);
					isFindWay = false;
				} else {
					find_way_layout.setVisibility(View.VISIBLE);
					isFindWay = true;
					poiStart = null;
					poiEnd = null;
					if(findway_start_txt != null)
						findway_start_txt.setText("");
					if(findway_end_txt != null)
						findway_end_txt.setText("");
				}
				addPOIView();
			}
		});
		incline_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isCline = (Boolean) v.getTag();
				mMapView.setIncline();
				if(isCline) {
					incline_btn.setTag(false);
					incline_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_incline_2d"));
				} else {
					incline_btn.setTag(true);
					incline_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_incline_3d"));
				}
			}
		});
		
		location_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// From 3 the increment gives 4, which wraps back to 1.
				mapStatusModel ++;
				if(mapStatusModel > 3) {
					mapStatusModel = 1; 
				}
				setMapStatusModel(mapStatusModel);
			}
		});
		// A null listener leaves taps on the panel background with nothing to do.
		find_way_layout.setOnClickListener(null);
		titleAirportNameTv = (TextView) view.findViewById(ResourceUtil.getId(context, "category_title"));
		if(titleAirportNameTv != null) {
			titleAirportNameTv.setText(currentAirportName);
		}
		
		Button toShangQuanBtn = (Button) view.findViewById(ResourceUtil.getId(context, "palm360_to_shangquan"));
		if(toShangQuanBtn != null) {
			toShangQuanBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StategyMainActivity.class);
					intent.putExtra("airport", mapLocation.getAirport());
					context.startActivity(intent);
					
				}
			});
		}
		
		initFindWay(view);
		initFindWayResult();
		
		showCategoryView();
	}
	
	/**
	 * Fills the terminal/floor grid with one column per terminal. The first row, positions below
	 * terminalNum, ignores taps, and each later cell's column gives its terminal. Fewer terminals
	 * get a narrower grid: on a 1080 px screen, three or more get 960 px, two get 740 px and one
	 * gets 670 px.
	 */
	private void	refreshGridView(MapLocation mapLocation) {
		AirportData airportData = AirportData.getAirportDataBySZM(mapLocation.getAirport());
		final ArrayList<String> terminals = AirportData.getTerminals(airportData);
		final int terminalNum = airportData.getTerminalDatas().size();
		final ArrayList<TerminalFloorItem> items = AirportData.getFloorNoList2(airportData);
		final TerminalFloorAdapter2 terminalFloorAdapter2 = new TerminalFloorAdapter2(context, items, terminalNum);
		
		// Highlights the cell that matches the displayed terminal and floor.
		int position = AirportData.getPosition(items, mapLocation.getTerminal(), mapLocation.getFloor(), terminalNum);
		terminalFloorAdapter2.setSelectedPosition(position);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
		
		Activity activity = (Activity) context;
		Display display   = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		
		if(terminalNum > 2) {
			lp.width = screenWidth - 120;
		} else if (terminalNum == 2){
			lp.width = screenWidth - 340;
		} else {
			lp.width = screenWidth - 410;
		}
		mGridView.setLayoutParams(lp);
		mGridView.setNumColumns(terminalNum);
		mGridView.setAdapter(terminalFloorAdapter2);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				// Taps on the first row or on blank cells are ignored; any other cell is
				// highlighted and changeFloor is posted to run after the current touch event.
				if(position < terminalNum) {
					return;
				} else {
					String terminalFloorName = items.get(position).getName();
					if("".equals(terminalFloorName)) {
						return;
					}
					if(position >= terminalNum) {
						terminalFloorAdapter2.setSelectedPosition(position);
						terminalFloorAdapter2.notifyDataSetChanged();
						
						Handler mHander = new Handler();
						mHander.post(new Runnable() {
							@Override
							public void run() {
								changeFloor(position,terminalNum,terminals,items);
								
							}
							
						});
					}
					
				}
			}
		});
	}
	
	/**
	 * Wires the wayfinding panel. The start and end fields carry their RouteNode in the view tag,
	 * and find_btn routes between those tags.
	 */
	public void initFindWay( View view){
		View start_btn = find_way_layout.findViewById(ResourceUtil.getId(context, "start_btn"));
		View end_btn   = find_way_layout.findViewById(ResourceUtil.getId(context, "end_btn"));
		findway_start_txt     = (TextView) find_way_layout.findViewById(ResourceUtil.getId(context, "findway_start_txt"));
		findway_end_txt     = (TextView) find_way_layout.findViewById(ResourceUtil.getId(context, "findway_end_txt"));
		find_btn   = (Button) find_way_layout.findViewById(ResourceUtil.getId(context, "find_btn"));
		TextView view1=(TextView) view.findViewById(ResourceUtil.getId(context, "title_info"));
		title_info_bar=(RelativeLayout) view.findViewById(ResourceUtil.getId(context, "title_info_bar"));
		findway_swap_btn=(ImageView) find_way_layout.findViewById(ResourceUtil.getId(context, "findway_swap_btn"));
		
		findway_swap_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps both tags and both POIs. A field's text is replaced only when the incoming
				// node is non-null, while its tag always takes the incoming value.
				RouteNode nodeForm = (RouteNode) findway_start_txt.getTag();
				RouteNode  nodeTo = (RouteNode) findway_end_txt.getTag();
				if(nodeTo!=null){
					findway_start_txt.setText(nodeTo.terminalName+"-"+nodeTo.floorName+" "+nodeTo.name);
					
				}
				findway_start_txt.setTag(nodeTo);
				if(nodeForm!=null){
					findway_end_txt.setText(nodeForm.terminalName+"-"+nodeForm.floorName+" "+nodeForm.name);
				}
				findway_end_txt.setTag(nodeForm);
				POI poiTmp = poiStart;
				poiStart = poiEnd;
				poiEnd = poiTmp;
				
			}
		});
		
		start_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertSelectStartDialog();
			}
		});
		end_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertSelectEndDialog();
			}
		});
		find_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: start chosen, end chosen, then distinct uids when both POIs
				// are known. A null poiStart, meaning the current location, skips the uid check.
				if(!isStart_select) {
					Toast.makeText(context, "请选择起点", Toast.LENGTH_SHORT).show();
				} else if(!isEnd_select) {
					Toast.makeText(context, "请选择终点", Toast.LENGTH_SHORT).show();
				} else if(poiStart != null && poiEnd != null && poiStart.getUid().equals(poiEnd.getUid())) {
					ShowInfoUtils.showInfo(context, "起点和终点在同一位置，请重新选择");
				} else {
					RouteNode nodeForm = (RouteNode) findway_start_txt.getTag();
					RouteNode  nodeTo = (RouteNode) findway_end_txt.getTag();
					
					/************在这里获取计算得到的路线信息***********************/
					rlr=routeFind(mapLocation.getAirport(), nodeForm, nodeTo,mapLocation.getTerminal(),mapLocation.getFloor());
					if(rlr!=null){
						
						if(routeFindResult(rlr)){
							mapLocation.setTerminal(nodeForm.terminalName);
							mapLocation.setFloor(nodeForm.floorName);
							mapLocation.resetResource(context);
							Handler mHander = new Handler();
							mHander.postDelayed(new Runnable() {
								@Override
								public void run() {
									mMapView.setMapLocation(mapLocation);
									switchFloorBtn.setText(mapLocation.getTerminal()+"-"+mapLocation.getFloor());
									if(poiStart != null) {
										mMapView.addPMPoiViewToEngine(poiStart, true);
									}
									if(poiEnd != null && rlr.items.length == 1) { // 只有一个点时显示，超过一个不再显示
										mMapView.addPMPoiViewToEngine(poiEnd, false);
									}
									naviResultGoToLineStep(0, mapLocation.getTerminal(), mapLocation.getFloor());
								}
							}, 200);
						}
					}
					// Wayfinding mode is left after every search attempt, whether or not a route
					// was found.
					isFindWay = false;
				}
			}
		});
	}
	

	/*
	 * 初始化路线查询结果界面
	 */
	private void initFindWayResult(){
		result_viewpager = (ViewPager) find_way_result_layout.findViewById(ResourceUtil.getId(context, "result_viewpager"));
		result_list      = (ListView) find_way_result_layout.findViewById(ResourceUtil.getId(context, "result_list"));
		
		result_arrow     = (ImageView) find_way_result_layout.findViewById(ResourceUtil.getId(context, "result_arrow"));
		result_summary   = (TextView) find_way_result_layout.findViewById(ResourceUtil.getId(context, "result_summary"));
		palm360_back	= (ImageView) find_way_result_layout.findViewById(ResourceUtil.getId(context, "palm360_back"));
		result_viewpager.setVisibility(View.GONE);
		
		result_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentStep = position;
				// The adapter is told the step so it can highlight it; the list adapter catches up
				// when the arrow switches views.
				viewPageAdapter.setCurrentStep(currentStep);
				changeSelectedRoute();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		result_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (result_viewpager.getVisibility() == View.GONE) {
					// Opening the pager jumps to currentStep so both modes show the same step.
					result_viewpager.setCurrentItem(currentStep);
					result_viewpager.setVisibility(View.VISIBLE);
					result_list.setVisibility(View.GONE);
					result_arrow.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_findway_down"));
				} else {
					listViewAdapter.setCurrentStep(currentStep);
					result_viewpager.setVisibility(View.GONE);
					result_list.setVisibility(View.VISIBLE);
					result_arrow.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_findway_up"));
				}
			}
		});
		
		palm360_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backResult();
			}
		});
		
		result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				currentStep = position;
				listViewAdapter.setCurrentStep(currentStep);
				changeSelectedRoute();
			}
		});
	}
	
	/**
	 * Moves the map to the from-terminal and from-floor of items[currentStep], then redraws it
	 * after 200 ms. The start marker appears only on step 0 and the end marker only on the last
	 * step: with 4 steps, step 3 passes getCount() == 3 + 1.
	 */
	private void changeSelectedRoute() {
		mMapView.cleanStartAndEnd();
		PathLineRouteItem selectedItem = items[currentStep];
		mapLocation.setTerminal(selectedItem.fromTerminal);
		mapLocation.setFloor(selectedItem.fromFloor);
		mapLocation.resetResource(context);
		Handler mHander = new Handler();
		mHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMapView.setMapLocation(mapLocation);
				switchFloorBtn.setText(mapLocation.getTerminal()+"-"+mapLocation.getFloor());
				if(poiStart != null && currentStep == 0) {
					mMapView.addPMPoiViewToEngine(poiStart, true);
				} 
				if(poiEnd != null && listViewAdapter.getCount() == currentStep + 1) {
					mMapView.addPMPoiViewToEngine(poiEnd, false);
				}
				naviResultGoToLineStep(currentStep, mapLocation.getTerminal(), mapLocation.getFloor());
			}
		}, 200);
	}
	
	/**
	 * 对外提供退出路线查询结果并清空的函数
	 */
	public void backResult() {
		result_viewpager.setVisibility(View.GONE);
		currentStep = 0;
		find_way_layout.setVisibility(View.GONE);
		find_way_result_layout.setVisibility(View.GONE);
		setFunctionBtnVisibility(true);
		
		// 清空先选择的查询结果
		items = new PathLineRouteItem[0];
		listViewAdapter = new MapFindWayListViewAdapter(context,items);
		viewPageAdapter = new MapFindWayViewPageAdapter(context,items, this);
		result_list.setAdapter(listViewAdapter);
		result_viewpager.setAdapter(viewPageAdapter);
		isStart_select = false;
		isEnd_select = false;
		naviDidEnd();
	}
	
	/**
	 * Turns a null step array into an empty one. With no steps it shows an unreachable message
	 * built from the two tagged nodes and returns false; otherwise it fills the summary and
	 * adapters, shows the result panel and returns true.
	 */
	private boolean routeFindResult(PathLineRoute rlr) {
		boolean foundPath = false;
		if (rlr.items == null) {
			items = new PathLineRouteItem[0];
		} else {
			items = rlr.items;
		}
		if (items.length == 0) {
			RouteNode nodeForm = (RouteNode) findway_start_txt.getTag();
			RouteNode  nodeTo = (RouteNode) findway_end_txt.getTag();
			Toast.makeText(
				context,
				"从 \"" + nodeForm.terminalName + "-"+nodeForm.floorName+nodeForm.name
						+ "\" 无法到达 \"" + nodeTo.terminalName + "-"+nodeTo.floorName+nodeTo.name + "\".",
				Toast.LENGTH_LONG).show();
		} else {
			foundPath = true;
			// Length and time are rounded half-up to whole numbers, so 152.5 m and 2.4 min read as
			// 153 and 2.
			BigDecimal bigLength = new BigDecimal(rlr.length).setScale(0, BigDecimal.ROUND_HALF_UP);
			BigDecimal bigCostTime = new BigDecimal(rlr.costTime).setScale(0, BigDecimal.ROUND_HALF_UP);
			String summeryString = "全程距离约"+bigLength.intValue()+"米，步行约"+bigCostTime.intValue()+"分钟";
			result_summary.setText(summeryString);
			
			listViewAdapter = new MapFindWayListViewAdapter(context,items);
			viewPageAdapter = new MapFindWayViewPageAdapter(context,items,AirportView.this);
			result_list.setAdapter(listViewAdapter);
			result_viewpager.setAdapter(viewPageAdapter);
			find_way_layout.setVisibility(View.GONE);
			find_way_result_layout.setVisibility(View.VISIBLE);
		}
		return foundPath;
	}

	/**
	 * Delegates to mMapView, so it needs initMapView to have run.
	 */
	public void setMapViewListenerAdapter(MapView.MapViewListenerAdapter mapViewListenerAdapter) {
		mMapView.setMapViewListenerAdapter(mapViewListenerAdapter);
	}
	
	// ========================== setListeners
	private void setListeners() {
		//点击切换楼层
		switchFloorBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCategoryView();
				if(poiView != null) {
					poiView.setVisibility(View.GONE);
				}
				
				// The first tap stores the bottom bar height in offSet and builds the popup
				// through PopupWindowsUtils; later taps reshow the stored popup at that offset.
				if(switchFloorPopWin != null) {
					switchFloorPopWin.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offSet);
				} else {
					offSet = bottomView.getHeight();
					switchFloorPopWin  = PopupWindowsUtils.getShowAtLocationPopupWindow(context, mTerminalAndFloorSelectView, parent, offSet);
				}
			}
		});
		
		// 搜索兴趣点
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BusinessSearchActivity.class);
				intent.putExtra("airport", mapLocation.getAirport());
				intent.putExtra("terminal", mapLocation.getTerminal());
				context.startActivity(intent);
			}
		});
		downloadListBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LocalMapDownLoadListActivity.class);
				// Passes the latest location fix, which may be null, to the download list.
				intent.putExtra("obj", bdLocationData);
				context.startActivity(intent);
			}
		});
		
		helpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MapOperationHelpActivity.class);
				context.startActivity(intent);
			}
		});
		
		toMapBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LocalMapDownLoadListActivity.class);
				intent.putExtra("obj", bdLocationData);
				context.startActivity(intent);
				
			}
		});
		
		toShangQuanBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StategyMainActivity.class);
				intent.putExtra("airport", mapLocation.getAirport());
				context.startActivity(intent);
				
			}
		});
	}
	
	/**
	 * isStart_select and isEnd_select record whether each endpoint is set, and backResult clears
	 * them. isStart_click is set true when the start is still to be picked and false when the end
	 * is.
	 */
	boolean isStart_select = false;
	boolean isEnd_select = false;
	boolean isStart_click = true;
	
	/**
	 * Handles the three-item start menu shown when the fix is inside a terminal. Item 0 uses the
	 * current location after a floor choice, item 1 the terminal entrance, and item 2 sets
	 * isStart_click and isFindWay so the start is picked later.
	 */
	DialogInterface.OnClickListener onStartClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// Finds the terminal holding the fix again, since the user may have moved since
				// the menu opened.
				boolean isIn = false;
				if(ters != null) {
					for(TerminalData td : ters) {
						if(isInsideTerminalWithTerminalData(td)) {
							currentTerminalData = td;
							isIn = true;
							break;
						}
					}
				}
				if(!isIn) {
					// A duration of 1 is the value of Toast.LENGTH_LONG.
					Toast.makeText(context, "您暂不在航站楼内", 1).show();
					return;
				}
				
				// The floor choice goes to chooseFloorClick, which sets the start only if the
				// picked floor is the one displayed.
				floors = AirportData.getCurrentTerminalFloors(mapLocation.getAirport(), currentTerminalData.getName());
				String[] arr = new String[floors.size()];
				for(int i = 0; i < arr.length; i ++) {
					arr[i] = currentTerminalData.getName()+"-"+floors.get(i).getName();
				}
				AlertDialog chooseFloor = new AlertDialog.Builder(context).setTitle("请选择您的当前楼层")
						.setItems(arr, chooseFloorClick)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        					@Override
        					public void onClick(DialogInterface dialog, int which) {
        						dialog.cancel();
        					}
						}).create();
        		chooseFloor.show();
        		break;
			case 1:
        		// 起点设为航站楼入口
        		POI rPoi = rukouPOI;
        		// A missing entrance leaves the start as it was.
        		RouteNode rNode = getNodeByPOI(rukouPOI);
        		if(rNode == null) {
        			break;
        		}
        		poiStart = rPoi;
        		isStart_select = true;
        		mMapView.addPMPoiViewToEngine(rPoi, true);
        		findway_start_txt.setText(rNode.terminalName+"-"+rNode.floorName+" "+rNode.name);
        		findway_start_txt.setTag(rNode);
        		setIsFindWay(false);
				break;
			case 2:
				isStart_click = true;
				isFindWay = true;
				break;
			}
		}
	};
	
	
	/**
	 * Two-item start menu for a fix outside every terminal. It has no current-location item, so
	 * its indexes are one lower than onStartClick's, and unlike onStartClick it draws no start
	 * marker.
	 */
	DialogInterface.OnClickListener onStartClick2 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// 起点设为航站楼入口
        		POI rPoi = rukouPOI;
        		RouteNode rNode = getNodeByPOI(rukouPOI);
        		if(rNode == null) {
        			break;
        		}
        		poiStart = rPoi;
        		isStart_select = true;
        		findway_start_txt.setText(rNode.terminalName+"-"+rNode.floorName+" "+rNode.name);
        		findway_start_txt.setTag(rNode);
        		setIsFindWay(false);
        		break;
			case 1:
				isStart_click = true;
				isFindWay = true;
				break;
			}
		}
	};
	
	/**
	 * 弹出让用户选择当前在哪个楼层
	 */
	DialogInterface.OnClickListener chooseFloorClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			currentFloor = floors.get(which);
			if(mapLocation.getTerminal().equals(currentTerminalData.getName()) &&
					mapLocation.getFloor().equals(currentFloor.getName()) ) {
				initStart();
			} else {
				Toast.makeText(context, "您不在当前楼层" , 1).show();
			}
		}
	};
	
	/**
	 * 弹出让用户选择当前在哪个楼层
	 */
	DialogInterface.OnClickListener chooseFloorClick2 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			currentFloor = floors.get(which);
			mapLocation.setTerminal(currentTerminalData.getName());
			mapLocation.setFloor(currentFloor.getName());
			mapLocation.resetResource(context);
			mMapView.setMapLocationDelayed(mapLocation);
			mMapView.updateLocation(bdLocationData.getLongitude(), bdLocationData.getLatitude(), bdLocationData.getRadius());
			switchFloorBtn.setText(mapLocation.getTerminal()+"-"+mapLocation.getFloor());
		}
	};
	
	/**
	 * Two-item end menu: item 0 uses the entrance, item 1 sets isStart_click false and keeps
	 * wayfinding on.
	 */
	DialogInterface.OnClickListener onEndClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				POI rPoi = rukouPOI;
        		RouteNode rNode = getNodeByPOI(rukouPOI);
        		if(rNode == null) {
        			break;
        		}
        		poiEnd = rPoi;
        		isEnd_select = true;
        		findway_end_txt.setText(rNode.terminalName+"-"+rNode.floorName+" "+rNode.name);
        		findway_end_txt.setTag(rNode);
        		setIsFindWay(false);
				break;
			case 1:
				isStart_click = false;
				isFindWay = true;
				break;
			}
		}
	};
	
	private boolean isFindWay = false;
	public boolean isFindWay(){
		return isFindWay;
	}
	public void setIsFindWay(boolean bool){
		isFindWay = bool;
	}
	
	
	/**
	 * Picks the menu by whether the fix is inside a terminal. Inside, the first resource label
	 * gets the terminal appended, and the floor too once one has been chosen, so "label" becomes
	 * "label(T2-3F)"; the array is edited before the dialog is built.
	 */
	private void alertSelectStartDialog() {
		boolean isIn = false;
		if(ters != null) {
			for(TerminalData td : ters) {
				if(isInsideTerminalWithTerminalData(td)) {
					currentTerminalData = td;
					isIn = true;
					break;
				}
			}
		}
		if(isIn) {
			String[] arr = context.getResources().getStringArray(ResourceUtil.getStringArray(context, "palm360_map_xunlu_menu_values"));
			String temp = arr[0];
			if(currentTerminalData != null) {
				arr[0] = temp + "(" + currentTerminalData.getName() + ")" ;
				if(currentFloor != null) { // 具体到哪一层
					arr[0] = temp + "(" + currentTerminalData.getName() + "-" + currentFloor.getName() + ")" ;
				}
			}
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle("请您设置起点位置")
    				.setItems(arr,onStartClick)
    				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        					@Override
        					public void onClick(DialogInterface dialog, int which) {
        						dialog.cancel();
        						
        					}
           					}).create();
        		dialog.show();
        } else {
	        String[] arr = context.getResources().getStringArray(ResourceUtil.getStringArray(context, "palm360_map_xunlu_menu_values2"));
    		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("请您设置起点位置")
    				.setItems(arr,onStartClick2)
    				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        					@Override
        					public void onClick(DialogInterface dialog, int which) {
        						dialog.cancel();
        					}
           					}).create();
    		dialog.show();
        }
	}
	
	/**
	 * The end menu is the same two-item list whether or not the user is inside a terminal.
	 */
	private void alertSelectEndDialog() {
		String[] arr = context.getResources().getStringArray(ResourceUtil.getStringArray(context, "palm360_map_xunlu_menu_values2"));
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择终点")
				.setItems(arr,onEndClick)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}
	
	
	/**
	 * 初始化并设置起点定位到当前精确位置
	 */
	private void initStart() {
		final POI nowPoi = new POI();
		nowPoi.setTerminal(currentTerminalData.getName());
		nowPoi.setFloor(currentFloor.getName());
		nowPoi.setAlias("当前位置");
		nowPoi.setTitle("当前位置");
		nowPoi.setLongitude(""+bdLocationData.getLongitude());
		nowPoi.setLatitude(""+bdLocationData.getLatitude());
		
		RouteNode nowNode = getNodeByPOI(nowPoi);
		poiStart = null;
		isStart_select = true;
		mMapView.addPMPoiViewToEngine(nowPoi, true);
		findway_start_txt.setText(nowNode.terminalName+"-"+nowNode.floorName+" "+nowNode.name);
		findway_start_txt.setTag(nowNode);
		setIsFindWay(false);
	}
	
	/**
	 * Switches this view to a software layer when hardware acceleration is on; the API 11 guard
	 * matches the level at which layer types appear.
	 */
	@TargetApi(11)
	private void closeHardwareAccelerate() {
	        // 在硬件加速的窗口中改用软件绘制
		if(Build.VERSION.SDK_INT >= 11) {
			Log.d("HardwareAccelerated", Boolean.toString(isHardwareAccelerated()));
	        Log.d("HardwareAccelerated", getLayerType() + "");
	        if (isHardwareAccelerated()) {
	                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        }
		}
	        
	}
	
	
	// ===================================================================== life cycle
	public void onPause() {
		if(mMapView != null) {
			mMapView.onPause();
		}
	}
	
	public void onResume() {
		if(mMapView != null) {
			mMapView.onResume();
		}
	}
	
	/**
	 * Stops location updates, destroys the map, then unregisters each stored receiver. An
	 * exception from any unregister is caught and logged, and that ends the loop at that receiver.
	 */
	public void destroy() {
		Log.i("info", "AirportView onDestroy()1");
		if(locationClient != null) {
			locationClient.stop();
		}
		if(mMapView != null) {
			mMapView.destroy();
			mMapView = null;
		}
		Log.i("info", "AirportView onDestroy()2");
		try {
			if(receivers != null) {
				for (BroadcastReceiver receiver : receivers) {
					Log.i("info", "地图退出时：取消注册广播");
					context.unregisterReceiver(receiver);
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// ================================================ setResultPOIs
	
	public void setResultPOIs(ArrayList<POI> pois, boolean autoZoom) {
		mMapView.setResultPOIs(pois, autoZoom);
	}
	
	public void setResultPOIs(ArrayList<POI> pois) {
		mMapView.setResultPOIs(pois);
	}
	
	public void setResultPOI(POI poi, boolean autoZoom) {
		mMapView.setResultPOI(poi, autoZoom);
	}
	
	public void setResultPOI(POI poi) {
		mMapView.setResultPOI(poi);
	}
	
	/**
	 * The current terminal and floor are passed so MapView can relate the route to the floor on
	 * display.
	 */
	public PathLineRoute routeFind(String threeCode, final RouteNode nodeForm,
			final RouteNode nodeTo, String currentTerminal, String currentFloor) {
		return mMapView.routeFind(threeCode, nodeForm, nodeTo, currentTerminal, currentFloor);
	}
	
	
	public int naviResultGoToLineStep(int lineStep, String currentTerminal, String currentFloor) {
		return mMapView.naviResultGoToLineStep(lineStep, currentTerminal, currentFloor);
	}
	
	/**
	 * Converts a POI into a RouteNode named by its alias. A null POI gives null, and coordinates
	 * that fail to parse as doubles both fall back to 0.
	 */
	private RouteNode getNodeByPOI(POI poi) {
		RouteNode rNode = null;
		if(poi == null) {
			return null;
		}
		rNode = new RouteNode();
		rNode.terminalName = poi.getTerminal();
		rNode.floorName = poi.getFloor();
		rNode.name = poi.getAlias();
		try {
			rNode.latitude = Double.parseDouble(poi.getLatitude());
			rNode.longitude = Double.parseDouble(poi.getLongitude());
		} catch (NumberFormatException e) {
			rNode.latitude = 0;
			rNode.longitude = 0;
		}
		return rNode;
	}
	
	/**
	 * Tells the map the new mode and updates the button. Mode 2 needs a fix inside a terminal: if
	 * the displayed terminal matches, the blue dot moves; otherwise chooseFloorClick2 asks for the
	 * floor. With no fix inside, or no floors for that terminal, it shows a message and falls back
	 * to mode 1.
	 */
	public void setMapStatusModel(int model) {
		this.mapStatusModel = model;
		mMapView.statusDidChangeFromSatus(mapStatusModel);
		switch (model) {
		case 1:// 普通模式
			location_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_location"));
			break;
		case 2: // 跟随模式
			if(isInsideTerminal()) { // 在航站楼内
				location_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_location2"));
				// isInsideTerminal has just set currentTerminalData to the terminal holding the
				// fix.
				if(mapLocation.getTerminal().equals(currentTerminalData.getName())) {
	        		//当前位置小蓝点在地图上需要更新，否则出发地默认是上次的位置
	        		mMapView.updateLocation(bdLocationData.getLongitude(), bdLocationData.getLatitude(), bdLocationData.getRadius());
	        	} else {
					floors = AirportData.getCurrentTerminalFloors(mapLocation.getAirport(), currentTerminalData.getName());
					if(floors == null) {
						// The fallback calls this method again with 1, which takes case 1 and does
						// not recurse.
						this.mapStatusModel = 1;
						setMapStatusModel(mapStatusModel);
						Toast.makeText(context, "您不在"+currentAirportName, 1).show();
						break;
					}
					String[] arr = new String[floors.size()];
					for(int i = 0; i < arr.length; i ++) {
						arr[i] = currentTerminalData.getName()+"-"+floors.get(i).getName();
					}
					AlertDialog chooseFloor = new AlertDialog.Builder(context).setTitle("请选择您的当前楼层")
							.setItems(arr, chooseFloorClick2)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        					@Override
	        					public void onClick(DialogInterface dialog, int which) {
	        						dialog.cancel();
	        					}
							}).create();
	        		chooseFloor.show();
	        	}
			} else {
				Toast.makeText(context, "您不在"+currentAirportName, 1).show();
				setMapStatusModel(1);
			}
			
			break;
		case 3: // 罗盘模式
			location_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_location3"));
			break;
			
		}
	}
	
	/**
	 * 判断当前位置是否在某个航站楼内
	 */
	private boolean isInsideTerminal() {
		// The first matching terminal becomes currentTerminalData as a side effect; no fix or no
		// terminal list gives false.
		boolean isIn = false;
		if(bdLocationData == null || ters == null) {
			isIn =  false;
		} else {
			for(TerminalData td : ters) {
				if(isInsideTerminalWithTerminalData(td)) {
					currentTerminalData = td;
					isIn = true;
					break;
				}
			}
			
		}
		return isIn;
	}
	
	/**
	 * A strict box test: latitude lies between the bottom-right and top-left values, and longitude
	 * between top-left and bottom-right. With top-left (31.2, 121.3) and bottom-right (31.1,
	 * 121.4), a fix at (31.15, 121.35) is inside, and a fix exactly on an edge is outside.
	 */
	private boolean isInsideTerminalWithTerminalData(TerminalData td) {
		if(bdLocationData == null) {
			return false;
		} else {
			Log.i("msg", "当前位置：("+bdLocationData.getLatitude()+","+bdLocationData.getLongitude());
			Log.i("info", "航站楼："+
					"("+td.getLatitudeTopleftDouble()+","+td.getLongitudeTopleftDouble()+","+
					td.getLatitudeBottomRightDouble()+","+td.getLonitudeBottomRightDouble()+")");
			if(bdLocationData.getLatitude() < td.getLatitudeTopleftDouble()
					&& bdLocationData.getLongitude() > td.getLongitudeTopleftDouble()
					&& bdLocationData.getLatitude() > td.getLatitudeBottomRightDouble()
					&& bdLocationData.getLongitude() < td.getLonitudeBottomRightDouble()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Compass heading from the sensor listener, passed on as the map heading once the map exists.
	 */
	@Override
	public void onChange(float degree) {
		if(mMapView != null) {
			mMapView.updateHeading(degree);
		}
	}
	
	/**
	 * Drops the current route, emptying its step array first, then tells the map; mMapView must
	 * exist.
	 */
	public void naviDidEnd(){
		if(rlr!=null){
			if(rlr.items!=null){
				rlr.items = new PathLineRouteItem[0];
			}
			rlr = null;
		}
		mMapView.naviDidEnd();
	}
	
	
	// ================================检测手动更新============================================
	private void checkMapUpdate() {
		final String threeCode = mapLocation.getAirport();
		if(!airportUpdateStates.hasAirportState(threeCode)) {
			airportUpdateStates.put(threeCode, "false");
		} else {
			boolean hasShowDialog = airportUpdateStates.get(threeCode)=="true";
			if(hasShowDialog) {
				return;
			}
		}
		
		// Replaces any earlier update receiver so only one listens for the version result.
		if(localMapUpdateReceiver != null) {
			context.unregisterReceiver(localMapUpdateReceiver);
			receivers.remove(localMapUpdateReceiver);
		}
		localMapUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A "true" has_update extra marks the download button and offers the update. Any
				// other value restores the normal icon, says the map is current and records
				// "true".
				String hasUpdate = intent.getStringExtra("has_update");
				if("true".equals(hasUpdate)) {
					changeDownloadBtnState(true);
					showUpdateDialog();
				} else {
					changeDownloadBtnState(false);
					Toast.makeText(context, "你当前的地图版本已经是最新", Toast.LENGTH_SHORT).show();
					airportUpdateStates.changeValue(threeCode, "true");
				}
			}
		};
		context.registerReceiver(localMapUpdateReceiver, new IntentFilter("auto_check_mapversion"));
		receivers.add(localMapUpdateReceiver);
		MapPackageService.checkLocalMapVersion(threeCode, context, new MapVersionDao(context));
	}
	
	
	/**
	 * Looks the button up if initViews has not yet assigned it, then shows the update icon or the
	 * normal one.
	 */
	private void changeDownloadBtnState(boolean hasUpdate) {
		if(downloadListBtn == null) {
			downloadListBtn		= (Button) findViewById(ResourceUtil.getId(context, "palm360_map_list_btn"));
		}
		if(hasUpdate) {
			downloadListBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_btn_undownload_airport"));
		} else {
			downloadListBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_btn_download_airport"));
		}
	}
	
	
	/**
	 * Notified with the airport display name each time changeAirportCallBack runs.
	 */
	public interface ChangeAirportListener {
		public void onChangeAirport(String airportName);
	}

	/**
	 * 提示在线更新
	 */
	private void showUpdateDialog() {
		AlertDialog dialogTipDownLoad = new AlertDialog.Builder(context).setTitle("地图更新提示").setMessage("有最新地图离线包，是否需要更新")
				.setPositiveButton("还不需要", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setNegativeButton("现在更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 开始下载更新包并显示等待界面
						if(MapPackageService.downloadUpdatePackage(mapLocation.getAirport())) {
							waitingView.setVisibility(View.VISIBLE);
							setProgressBarAnima();
							
							addUpdateStateReceiver();
						}
					}
				}).create();
		dialogTipDownLoad.show();
	}
	
	/**
	 * 注册接收更新下载广播
	 */
	private void addUpdateStateReceiver() {
		final String threeCode = mapLocation.getAirport();
		final String action = "update_"+threeCode;
		BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String state = intent.getStringExtra("state");
				if("start".equals(state)) {
					progressPercent.setText(0+"%");
				} else if ("finish".equals(state)) {
					airportUpdateStates.changeValue(threeCode, "true");
					changeAirport(threeCode);
					waitingView.setVisibility(View.GONE);
					changeDownloadBtnState(false);
				} else if ("abort".equals(state)){
					reDownloadBtn.setVisibility(View.VISIBLE);
					toMapBtn.setVisibility(View.VISIBLE);
					progressTv.setText("抱歉,地图加载失败!请尝试重新加载或去离线地图管理页面删除该机场的离线地图包后重新下载。");
				} else if ("fail".equals(state)) {
					reDownloadBtn.setVisibility(View.VISIBLE);
					toMapBtn.setVisibility(View.VISIBLE);
					progressTv.setText("抱歉,地图加载失败!请尝试重新加载或去离线地图管理页面删除该机场的离线地图包后重新下载。");
				}  else if ("progress".equals(state)) {
					int progress = intent.getIntExtra("progress", 0);
					progressPercent.setText(progress+"%");
				}
				
			}
		};
		IntentFilter filter = new IntentFilter(action);
		context.registerReceiver(downloadReceiver, filter);
		receivers.add(downloadReceiver);
	}
	
	/**
	 * 切换机场
	 */
	private void changeAirport(String threeCode) {
		backResult();
		currentAirport = threeCode;
		changeAirportCallBack(currentAirport);
		mapLocation.setAirport(threeCode);
		// The array is read as the terminal at index 0 and the floor at index 1.
		String[] strs = AirportData.getDefaultTerminalAndFloor(threeCode);
		Log.i("msg", threeCode + "：" + " Terminal：" + strs[0] + " floor:" + strs[1]);
		mapLocation.setTerminal(strs[0]);
		mapLocation.setFloor(strs[1]);
		ters = AirportData.getAirportDataBySZM(threeCode).getTerminalDatas();
		rukouPOI = AirportData.getStartPOI(threeCode, mapLocation.getTerminal(), mapLocation.getFloor());
		if(rukouPOI !=null) {
			rukouPOI.setAlias("航站楼入口");
		}
		switchFloorBtn.setText(mapLocation.getTerminal()+"-"+mapLocation.getFloor());
		refreshGridView(mapLocation);
		mMapView.setMapLocationDelayed(mapLocation);

		checkMapUpdate();
	}

	/**
	 * 是否显示分类视图
	 * @return
	 */
	public boolean isShowCategoryView() {
		if(category_layout.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 显示分类视图
	 */
	public void showCategoryView(){
		category_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏分类视图
	 */
	public void hideCategoryView(){
		category_layout.setVisibility(View.GONE);
	}
	
	/**
	 * 控制功能按钮显示
	 * @param visible
	 */
	public void setFunctionBtnVisibility(boolean visible) {
		if(visible) {
			searchBtn.setVisibility(View.VISIBLE);
		} else {
			searchBtn.setVisibility(View.GONE);
		}
	}
	
	public MapLocation getMapLocation() {
		return mapLocation;
	}
	
	/**
	 * 切换到选中的航站楼和楼层
	 */
	private void changeFloor(int position, int terminalNum, ArrayList<String> terminals, ArrayList<TerminalFloorItem> list) {
		switchFloorPopWin.dismiss();
		mapLocation.setTerminal(terminals.get(position % terminalNum));
		mapLocation.setFloor(list.get(position).getName());
		// 换了航站楼时重新获取该航站楼的入口
		if(rukouPOI == null || !rukouPOI.getTerminal().equals(mapLocation.getTerminal())) {
			rukouPOI = AirportData.getStartPOI(mapLocation.getAirport(), mapLocation.getTerminal(), mapLocation.getFloor());
			if(rukouPOI != null) {
				rukouPOI.setAlias("航站楼入口");
			}
		}
		switchFloorBtn.setText(mapLocation.getTerminal()+"-"+mapLocation.getFloor());
		Log.d("test", "mapLocation main'" + mapLocation.getTerminal() + "_" + mapLocation.getFloor());
		mMapView.setMapLocation(mapLocation);
		if(rlr != null && rlr.items != null && rlr.items.length > 0) {
			mMapView.hideRouteLine();
		} else if((isStart_select && poiStart != null) || (isEnd_select && poiEnd != null)) {
			mMapView.cleanStartAndEnd();
		}
	}
	
	/**
	 * Spins loadedBytesTv with the loading animation under a linear interpolator, for constant
	 * speed, and starts the frame animation that the loading image holds as its background.
	 */
	private void setProgressBarAnima() {
        //加载动画  
        Animation operatingAnim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "palm360_loading"));  
        LinearInterpolator lin = new LinearInterpolator();  
        operatingAnim.setInterpolator(lin);  
        if (operatingAnim != null) {  
        	loadedBytesTv.startAnimation(operatingAnim);  
        }
        
        loadingTextAnim = (ImageView) view.findViewById(ResourceUtil.getId(context, "palm360_progressText"));
        AnimationDrawable anim = (AnimationDrawable) loadingTextAnim.getBackground();
        if(anim != null) {
        	anim.start();
        }
    }
	
	
}
