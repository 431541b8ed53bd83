/*
 * Shows an airport's points of interest as a paged list that the user narrows by area, terminal
 * and floor, category and subcategory, and sort order. Every control writes into the shared
 * poiFilter and then calls startTask, which resets the page index, shows a progress dialog and
 * sends the query through PoiQueryService. The callback Base64-decodes the reply, parses it with
 * getPoiList(String) into PoiData, and passes the first page and a URL built from the filter to
 * MyTxNextPage for later pages. Category and terminal/floor choices come from local data and are
 * shown in drop-down popups. The yuanlai* indices, together with lc2 and ms2, hold the last
 * committed popup choice, which each popup's dismiss listener restores.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.adapter.BusinessPaixuAdapter;
import com.valdato.android.mapsdk.bussiness.adapter.FloorAdapter;
import com.valdato.android.mapsdk.bussiness.adapter.MsFirstAdapter;
import com.valdato.android.mapsdk.bussiness.adapter.MsSecondAdapter;
import com.valdato.android.mapsdk.bussiness.adapter.MyTxNextPage;
import com.valdato.android.mapsdk.bussiness.adapter.StoreyAdapter;
import com.valdato.android.mapsdk.bussiness.biz.PoiQueryService;
import com.valdato.android.mapsdk.bussiness.model.FirstCategory;
import com.valdato.android.mapsdk.bussiness.model.PoiCategory;
import com.valdato.android.mapsdk.bussiness.model.PoiData;
import com.valdato.android.mapsdk.bussiness.model.PoiSearchFilter;
import com.valdato.android.mapsdk.bussiness.model.SecondCategory;
import com.valdato.android.mapsdk.bussiness.model.TheLocation;
import com.valdato.android.mapsdk.bussiness.util.FileSystemAPI;
import com.valdato.android.mapsdk.bussiness.util.PopupWindowsUtils;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.Utils;
import com.valdato.android.mapsdk.constant.Constants;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.map.localMap.model.AirportData;
import com.valdato.android.mapsdk.map.localMap.model.FloorData;
import com.valdato.android.mapsdk.map.localMap.model.TerminalData;
import com.valdato.android.mapsdk.map.util.StreamTool;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表
 */
public class BusinessBigCategoryActivity extends BaseActivity {

	/**
	 * Result list. Its adapter is set to null before each fresh query so the old rows disappear
	 * while the new ones load, and it is handed to MyTxNextPage with the first page of results.
	 */
	private ListView busmanchant_lv;
	/**
	 * Terminal list after getTestAirterminal has inserted the "航站楼" entry at index 0, so positions
	 * in the terminal column index this list directly.
	 */
	private List<TerminalData> airterminals; // 楼层列表
	/**
	 * Major categories with the "所有分类" entry at index 0, inserted by getHaveALLfloorList;
	 * positions in the first category column index this list directly.
	 */
	private List<FirstCategory> categoryList; // 美食服务一级分类
	/**
	 * Subcategories of the currently highlighted major category, with "所有子类" at index 0;
	 * MsSecondListOnclickListener reads the chosen id from it.
	 */
	private List<SecondCategory> secondCategories; // 美食服务二级分类

	private ListView listView_paixuClasses;
	private ListView listView_firstClasses;
	private ListView listView_secondClasses;

	/**
	 * Popup content views are inflated once during initViews and reused, while the PopupWindow
	 * objects are rebuilt on every click.
	 */
	private View px_listview;
	private View two_listview;
	private PopupWindow lc_pu;
	private PopupWindow px_pu;
	private StoreyAdapter storeyAdapter;
	/**
	 * Floor column adapter. It is replaced whenever a terminal is picked or the floor popup is
	 * dismissed, so listeners must read the current instance.
	 */
	private FloorAdapter fa;
	/**
	 * Terminal and floor positions highlighted in the popup; they are copied into the committed
	 * yuanlai* fields only when a floor is picked.
	 */
	private int storeySelectItem;
	private int floorSelectItem;
	/**
	 * Pager for the current results, created on each non-empty successful response; its footer is
	 * removed before every new query.
	 */
	private MyTxNextPage myNextPage;// 分页

	private BusinessPaixuAdapter bpaAdapter;

	/**
	 * Created on the first startTask call and then reused; both network callbacks dismiss it.
	 */
	private ProgressDialog starttDialog;
	/**
	 * Sort labels, in the same order as the orderBy codes "0", "1" and "2" set in setOrderFlag.
	 */
	private String[] pxItems = new String[] { "默认排序", "星级排序", "名称排序" };
	private TextView title_tx;
	private TextView lc_tx;
	private TextView ms_tx;
	private TextView px_tx;
	private Button allArea_but;
	private Button publicArea_but;
	private Button isolateArea_but;
	private Button arriveIsolateArea_but;
	private String keyWord;
	/**
	 * First page parsed from the latest response, or null when the body was empty; row clicks
	 * index into it.
	 */
	private ArrayList<PoiData> pd;// 搜索返回的结果
	private ArrayList<FloorData> floors;
	private PopupWindow ms_pu;
	private View two_ms_listview;
	private ListView listView_ms_firstClasses;
	private ListView listView_ms_secondClasses;
	private MsFirstAdapter msFirstAdapter;
	private MsSecondAdapter msSecondAdapter;
	/**
	 * Base address that getPathWithFilter extends with the filter's query parameters for the
	 * pager.
	 */
	private String path = "http://api.poi-service.example//pois.html";
	/**
	 * Paging values from the latest response. getPoiList(String) overwrites one only when its key
	 * is present, so a missing key keeps the earlier value.
	 */
	private String pageTotal;
	private String pageSize;
	private String pageIndex;
	private String area;
	/**
	 * theLocation through airportId are per-item working values for getPoiList(String), cleared
	 * before every item is read.
	 */
	private String theLocation;
	private String category;
	private String sub;
	private String primary;
	private String terminalId;
	private String airportName = "北京首都国际机场";
	private String terminalName;
	private String floorName;
	private String locationName;
	private String airportCode;
	private String longitude;
	private String latitude;
	private String floorId;
	private String itemsString;
	private String airportId;
	/**
	 * Current search criteria, shared by every control and by the pager; it is created in
	 * initPoiFilter, after initViews has run.
	 */
	private PoiSearchFilter poiFilter;
	private String airport;
	private String terminal;
	private String floor;
	/**
	 * Major category id currently chosen in the popup; MsSecondListOnclickListener copies it into
	 * the filter and into ms2.
	 */
	private String majCategoryId;// 大分类的ID
	private String majCategoryName;
	private LinearLayout jiong_nodata_line;
	private LinearLayout jiong_nosearch_line;
	private LinearLayout jiong_badwang_line;
	private TextView jiong_nosearch_tx;
	/**
	 * msFirstSelectItem and msSecondSelectItem track taps in the popup. The yuanlai* fields are
	 * copied from the current selection only when a subcategory or floor is picked, and the
	 * dismiss listeners restore from them.
	 */
	private int msFirstSelectItem;// 美食一级选中
	private int msSecondSelectItem;// 美食二级选中
	private int yuanlaiMsFirstItem = 0;
	private int yuanlaiMsSecondItem = 0;
	private int yuanlaiLcFirstItem = 0;
	private int yuanlaiLcSecondItem = 0;
	/**
	 * Committed terminal name and major category id; dismissing a popup without a final pick
	 * restores terminal and majCategoryId from these.
	 */
	String lc2 = "";
	String ms2 = "";

	/**
	 * Reads the launch extras, then builds the views, the filter and the first query in that
	 * order. initPoiFilter writes into ms_tx, which initViews looks up, and startTask needs the
	 * filter. Missing terminal, floor and majCategoryId extras become "" because later code calls
	 * equals on them directly; keyWord and airport may stay null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getLayoutId(this,
				"palm360_activity_business_bigcategory"));
		Intent intent = getIntent();
		airport =  intent.getStringExtra("airport");
		terminal =  intent.getStringExtra("terminal");
		if (terminal == null) {
			terminal = "";
		}
		// lc2 and ms2 start as the launch terminal and category, so a dismiss before any pick
		// restores those.
		lc2 = terminal;
		floor =  intent.getStringExtra("floor");
		if (floor == null) {
			floor = "";
		}
		keyWord =  intent.getStringExtra("keyWord");
		majCategoryId =  intent.getStringExtra("majCategoryId");
		if (majCategoryId == null) {
			majCategoryId = "";
		}
		ms2 = majCategoryId;
		majCategoryName =  intent.getStringExtra("majCategoryName");

		initViews();
		initPoiFilter();
		startTask();

	}

	 /**
	  * Starts from the launch values with all areas, all subcategories, the default order and the
	  * first page of ten. The category label changes only when a major category id was passed.
	  */
	 private void initPoiFilter() {
		poiFilter = new PoiSearchFilter();
		poiFilter.setKeyword(keyWord);
		poiFilter.setArea("");
		poiFilter.setMajCategory(majCategoryId);
		poiFilter.setSubCategory("");
		poiFilter.setFloor(floor);
		poiFilter.setTerminal(terminal);
		poiFilter.setOrderBy("0");
		poiFilter.setPageIndex("1");
		poiFilter.setPageSize("10");
		poiFilter.setAirport(airport);

		if (majCategoryId != null && !"".equals(majCategoryId)) {
			ms_tx.setText(majCategoryName);
		}

	}

	/**
	 * Every filter change goes through here. Resetting pageIndex to "1" makes each new query ask
	 * for the first page, whatever page index the filter held before.
	 */
	private void startTask() {
		if (starttDialog == null) {
			starttDialog = Utils.showProgressDialog(this, "请稍后",
					"正在加载数据...");
		}

		starttDialog.show();
		poiFilter.setPageIndex("1");
		// 请求后台返回的数据列表
		getPoiList(poiFilter);

	}

	/**
	 * Maps a button index to the area code sent to the server, and the codes do not follow the
	 * index order. For example, the public-area button passes 2, which stores area "0", and the
	 * arrive button passes 3, which stores "2". Index 0 clears the area so every area is returned;
	 * an index outside 0 to 4 leaves the filter unchanged.
	 */
	protected void toSelectAreas(int i) {
		// i =0;//全部
		// i = 2;//公共区域
		// i =1; // 隔离区
		// i =3; // 到达隔断区
		switch (i) {

		case 0:
			area = "";
			poiFilter.setArea(area);
			break;
		case 1:
			area = "1";
			poiFilter.setArea(area);
			break;
		case 2:
			area = "0";

			poiFilter.setArea(area);
			break;
		case 3:
			area = "2";
			poiFilter.setArea(area);
			break;
		case 4:
			area = "3";
			poiFilter.setArea(area);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the views, wires the buttons, sets the terminal label, then inflates the three popup
	 * contents. initVaulePx has to come after px_tx is found because startPxTask sets its text.
	 */
	private void initViews() {
		title_tx = (TextView) findViewById(ResourceUtil.getId(this,
				"category_title"));
		busmanchant_lv = (ListView) findViewById(ResourceUtil.getId(this,
				"merchant_msgList"));
		Button backbutton = (Button) findViewById(ResourceUtil.getId(this,
				"ssk_GetbackButt"));
		jiong_nodata_line = (LinearLayout) findViewById(ResourceUtil.getId(
				this, "jiong_nodata"));
		jiong_nosearch_line = (LinearLayout) findViewById(ResourceUtil.getId(
				this, "jiong_nosearch"));
		jiong_badwang_line = (LinearLayout) findViewById(ResourceUtil.getId(
				this, "jiong_badwang"));
		jiong_nosearch_tx = (TextView) findViewById(ResourceUtil.getId(this,
				"nosearch_tx"));

		Button reload_but = (Button) findViewById(ResourceUtil.getId(this,
				"reload_but"));// 重新加载按钮
		Button search_but = (Button) findViewById(ResourceUtil.getId(this,
				"search_but"));
		// Hands the current keyword and location to the search screen and finishes this one, so it
		// leaves the back stack.
		search_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessBigCategoryActivity.this,
						BusinessSearchActivity.class);
				 intent.putExtra("keyWord", keyWord);
				 intent.putExtra("airport", airport);
				 intent.putExtra("terminal", terminal);
				 intent.putExtra("floor", floor);
				startActivity(intent);
				finish();
			}
		});

		// Drops the old footer and rows and restarts the first-page query. It shows the list with
		// all status panels hidden until the response decides which one to show.
		reload_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myNextPage != null) {
					myNextPage.removeFoot();
				}
				busmanchant_lv.setAdapter(null);
				startTask();

				busmanchant_lv.setVisibility(View.VISIBLE);
				jiong_nodata_line.setVisibility(View.GONE);
				jiong_badwang_line.setVisibility(View.GONE);
				jiong_nosearch_line.setVisibility(View.GONE);
			}
		});

		backbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The broadcast carries the current keyword back to whoever listens for
				// "com.valdato.searchkeywordbroadcast".
				finish();
				sendBroadCased();
			}
		});

		busmanchant_lv.setOnItemClickListener(new ListOnItemclickListener());

		lc_tx = (TextView) findViewById(ResourceUtil.getId(this,
				"merchant_lc"));
		// The label shows "terminal-floor" when both are set, so terminal "T2" with floor "F3"
		// gives "T2-F3". It shows only the terminal when floor is empty, and "全部" when there is no
		// terminal.
		if (terminal != null && !"".equals(terminal)) {
			if (floor != null && !"".equals(floor)) {
				lc_tx.setText(new StringBuilder(terminal).append("-")
						.append(floor).toString());
			} else {
				lc_tx.setText(terminal);
			}

		} else {
			lc_tx.setText("全部");
		}
		ms_tx = (TextView) findViewById(ResourceUtil.getId(this,
				"merchant_ms"));
		px_tx = (TextView) findViewById(ResourceUtil.getId(this,
				"merchant_px"));

		allArea_but = (Button) findViewById(ResourceUtil.getId(this,
				"allarea_but"));
		publicArea_but = (Button) findViewById(ResourceUtil.getId(this,
				"publicarea_but"));
		isolateArea_but = (Button) findViewById(ResourceUtil.getId(this,
				"isolatearea_but"));
		arriveIsolateArea_but = (Button) findViewById(ResourceUtil.getId(this,
				"arrive_isolatearea_but"));

		// Each call wires one area button, matched by its name.
		setOnclickListeners("allArea_but");
		setOnclickListeners("publicArea_but");
		setOnclickListeners("isolateArea_but");
		setOnclickListeners("arriveIsolateArea_but");

		// 美食服务点击事件
		ms_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new popup is created on each open, but it shows the same inflated category
				// view, so highlights and adapters persist between opens.
				ms_pu = PopupWindowsUtils.getShowAsDropDownPopupWindow(
						BusinessBigCategoryActivity.this, two_ms_listview,
						ms_tx);

				// Closing without picking a subcategory restores the committed major category and
				// rebuilds the second column from it. Any major category that was only highlighted
				// is discarded.
				ms_pu.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						majCategoryId = ms2;
						majCategoryName = categoryList.get(yuanlaiMsFirstItem).getMajCategoryName();
						msFirstSelectItem = yuanlaiMsFirstItem;
						secondCategories = categoryList.get(yuanlaiMsFirstItem)
								.getSecondCategories();
						msSecondAdapter = new MsSecondAdapter(
								BusinessBigCategoryActivity.this, secondCategories);
						listView_ms_secondClasses.setAdapter(msSecondAdapter);

					}
				});
				// Re-highlight the committed positions, in case other rows were highlighted before
				// the popup was last closed.
				if (msFirstAdapter != null) {
					msFirstAdapter.setSelectItem(yuanlaiMsFirstItem);
					msFirstAdapter.notifyDataSetChanged();
				}

				if (msSecondAdapter != null) {
					msSecondAdapter.setSelectItem(yuanlaiMsSecondItem);
					msSecondAdapter.notifyDataSetChanged();
				}

			}
		});
		// 楼层点击事件
		lc_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same pattern as the category popup: a new window over the shared terminal/floor
				// view, restored on dismiss.
				lc_pu = PopupWindowsUtils.getShowAsDropDownPopupWindow(
						BusinessBigCategoryActivity.this, two_listview, lc_tx);
				lc_pu.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						// Undoes an uncommitted terminal highlight by returning terminal, the
						// highlighted index and the floor column to the committed terminal.
						terminal = lc2;
						storeySelectItem = yuanlaiLcFirstItem;
						floors = airterminals.get(yuanlaiLcFirstItem).getFloorDatas();
						fa = new FloorAdapter(BusinessBigCategoryActivity.this, floors);
						listView_secondClasses.setAdapter(fa);
					}
				});
				if (storeyAdapter != null) {
					storeyAdapter.setSelectItem(yuanlaiLcFirstItem);
					storeyAdapter.notifyDataSetChanged();
				}

				if (fa != null) {
					fa.setSelectItem(yuanlaiLcSecondItem);
					fa.notifyDataSetChanged();
				}
			}
		});
		// 排序按钮的点击事件
		px_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The sort popup uses its own helper; its list and listener were set up once in
				// startPxTask.
				px_pu = PopupWindowsUtils
						.getShowAsDropDownPopupWindowPX(
								BusinessBigCategoryActivity.this, px_listview,
								px_tx);

			}
		});

		initFloorView();// 楼层
		initMsView();// 美食服务
		initVaulePx();// 排序
	}

	/**
	 * Each click styles the buttons, sets the area code, drops the old footer and rows, and
	 * reloads from page one. The name must equal one of the four literals, otherwise nothing is
	 * wired.
	 */
	private void setOnclickListeners(final String buttonName) {
		if (buttonName.equals("allArea_but")) {
			allArea_but.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					setAreaAllStytle();
					toSelectAreas(0);

					if (myNextPage != null) {
						myNextPage.removeFoot();
					}

					busmanchant_lv.setAdapter(null);
					startTask();
				}
			});
		} else if (buttonName.equals("publicArea_but")) {
			publicArea_but.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setAreaPublicStytle();
					// The public area is index 2 in toSelectAreas, which sends area "0".
					toSelectAreas(2);

					if (myNextPage != null) {
						myNextPage.removeFoot();
					}

					busmanchant_lv.setAdapter(null);

					startTask();
				}
			});

		} else if (buttonName.equals("isolateArea_but")) {
			isolateArea_but.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					setAreaIsolateStytle();
					// The isolate area is index 1, which sends area "1".
					toSelectAreas(1);
					if (myNextPage != null) {
						myNextPage.removeFoot();
					}

					busmanchant_lv.setAdapter(null);
					startTask();

				}
			});

		} else if (buttonName.equals("arriveIsolateArea_but")) {
			arriveIsolateArea_but.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					setArriveAreaIsolateStytle();
					// The arrival area is index 3, which sends area "2".
					toSelectAreas(3);

					if (myNextPage != null) {
						myNextPage.removeFoot();
					}
					busmanchant_lv.setAdapter(null);

					startTask();

				}
			});

		}
	}

	/**
	 * Inflates the sort popup content once and fills its list.
	 */
	private void initVaulePx() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		px_listview = inflater.inflate(ResourceUtil.getLayoutId(this,
				"palm360_business_paixu_categorys"), null);

		listView_paixuClasses = (ListView) px_listview.findViewById(ResourceUtil.getId(
				this, "listView_paixuClasses"));
		listView_paixuClasses = (ListView) px_listview.findViewById(ResourceUtil
                .getId(this, "listView_paixuClasses"));
		startPxTask();

	}

	private void startPxTask() {

		// The sort list starts with the default order highlighted, matching the orderBy "0" set in
		// initPoiFilter.
		bpaAdapter = new BusinessPaixuAdapter(this, pxItems);
		bpaAdapter.setSelectItem(0);

		listView_paixuClasses.setAdapter(bpaAdapter);

		listView_paixuClasses.setOnItemClickListener(new PxOnItemClicklistener());
		px_tx.setText("默认排序");

	}

	private void initMsView() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		two_ms_listview = inflater.inflate(ResourceUtil.getLayoutId(this,
				"palm360_business_ms_categorys"), null);

		initViewMs();
	}

	/**
	 * Both category columns live in the one inflated popup view; the first column is filled before
	 * the listeners are attached.
	 */
	private void initViewMs() {

		listView_ms_firstClasses = (ListView) two_ms_listview.findViewById(ResourceUtil
                .getId(this, "listView_ms_firstClasses"));
		listView_ms_secondClasses = (ListView) two_ms_listview.findViewById(ResourceUtil
                .getId(this, "listView_ms_secondClasses"));

		startMsTask();

		listView_ms_firstClasses.setOnItemClickListener(new MsFirstListOnclickListener());
		listView_ms_secondClasses.setOnItemClickListener(new MsSecondListOnclickListener());

	}

	/**
	 * Loads the category tree and prefers the cached config file, where the categories JSON sits
	 * as a string under result.rsObject. It falls back to the bundled asset when the file is
	 * missing, empty or fails to parse. It then prepends the "all" entries, installs the first
	 * column and highlights the launch category.
	 */
	private void startMsTask() {

		// 先去获取本地存储的联网请求到的数据
		File file = new File(Dirs.CONFIG_JSON);
		if (file.isFile() && file.exists()) {
			try {
				String content = FileSystemAPI
						.inputStreamToString(FileSystemAPI
								.readDataWithPath(Dirs.CONFIG_JSON));
				if (!"".equals(content)) {
					JSONObject job = new JSONObject(content);
					JSONObject result = job.optJSONObject("result");
					String data = result.optString("rsObject");
					getCategoryList(data);
				}else{
					getCategoryFromAssets();
				}

			} catch (Exception e) {
				e.printStackTrace();
				getCategoryFromAssets();
			}

		} else {

			getCategoryFromAssets();
		}

		// getHaveALLfloorList inserts into categoryList itself, so from here on position i in the
		// column is index i in categoryList.
		msFirstAdapter = new MsFirstAdapter(
				BusinessBigCategoryActivity.this,
				getHaveALLfloorList(categoryList));

		listView_ms_firstClasses.setAdapter(msFirstAdapter);

		// Index 0 holds the inserted entry, which is given no id here. If no id matches,
		// yuanlaiMsFirstItem stays 0 and the all entry stays committed.
		for (int i = 0; i < categoryList.size(); i++) {
			FirstCategory cat = categoryList.get(i);
			if (majCategoryId.equals(cat.getMajCategoryId())) {
				msFirstAdapter.setSelectItem(i);
				msFirstAdapter.notifyDataSetChanged();
				yuanlaiMsFirstItem = i;
				break;
			}
		}
		listView_ms_firstClasses.setSelectionFromTop(yuanlaiMsFirstItem, 0);

		// A second column is only built up front for a real launch category, with its "所有子类" entry
		// highlighted. Otherwise it stays empty until a major category is tapped or the popup is
		// dismissed.
		if (yuanlaiMsFirstItem > 0) {
			secondCategories = categoryList.get(yuanlaiMsFirstItem)
					.getSecondCategories();
			msSecondAdapter = new MsSecondAdapter(
					BusinessBigCategoryActivity.this, secondCategories);
			listView_ms_secondClasses.setAdapter(msSecondAdapter);
			msSecondAdapter.setSelectItem(0);
			msSecondAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads category.json from the assets as UTF-8 and parses it with getCategoryList. Failures
	 * are logged and swallowed, so categoryList keeps what the parser built before failing, or its
	 * earlier value if reading failed first.
	 */
	private void getCategoryFromAssets() {
		// 从assets中获取了起来
		AssetManager assets = getAssets();
		try {
			InputStream is = assets.open("category.json");
			byte[] cateBytes = StreamTool.readInputStream(is);
			String cateJsonData = new String(cateBytes, "utf-8");
			Log.i("info", "");
			getCategoryList(cateJsonData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Prepends "所有分类", whose only subcategory is "所有子类", and puts "所有子类" at the front of every
	 * other non-null subcategory list. It changes the passed list in place and returns it. For
	 * example, [Food, Shops] becomes [所有分类, Food, Shops], and Food's [Cafe] becomes [所有子类, Cafe].
	 */
	private List<FirstCategory> getHaveALLfloorList(
			List<FirstCategory> categoryList2) {

		FirstCategory fca = new FirstCategory();
		fca.setMajCategoryName("所有分类");
		categoryList2.add(0, fca);

		for (int i = 0; i < categoryList2.size(); i++) {

			if (i == 0) {

				SecondCategory floorData = new SecondCategory();
				floorData.setSubCategoryName("所有子类");
				List<SecondCategory> secondCategories = new ArrayList<SecondCategory>();
				secondCategories.add(floorData);

				categoryList2.get(0).setSecondCategories(secondCategories);

			} else {
				List<SecondCategory> secList = categoryList2.get(i)
						.getSecondCategories();
				if (secList != null) {
					SecondCategory secCategory = new SecondCategory();
					secCategory.setSubCategoryName("所有子类");
					secList.add(0, secCategory);

				}

			}

		}

		return categoryList2;
	}

	// 解析json数据
	private void getCategoryList(String jsonData) throws JSONException {
		// Expects an object whose "categories" array holds entries with id, name and a nested
		// "categories" array of id and name. getString throws JSONException on any missing key,
		// and the exception goes to the caller. categoryList is replaced before parsing, so a
		// failure leaves only the categories read up to that point.
		Log.i("info", "列表数据：" + jsonData);

		categoryList = new ArrayList<FirstCategory>();

		JSONObject job = new JSONObject(jsonData);
		String categories = job.getString("categories");
		JSONArray jay = new JSONArray(categories);

		for (int i = 0; i < jay.length(); i++) {

			JSONObject bigJob = (JSONObject) jay.get(i);
			String id = bigJob.getString("id");
			String name = bigJob.getString("name");

			FirstCategory fcCategory = new FirstCategory();

			fcCategory.setMajCategoryId(id);
			fcCategory.setMajCategoryName(name);

			List<SecondCategory> secondCategories = new ArrayList<SecondCategory>();

			String subCategories = bigJob.getString("categories");

			JSONArray subArray = new JSONArray(subCategories);
			for (int j = 0; j < subArray.length(); j++) {
				JSONObject smallJob = (JSONObject) subArray.get(j);
				String sid = smallJob.getString("id");
				String sname = smallJob.getString("name");

				SecondCategory secondCategory = new SecondCategory();
				secondCategory.setSubCategoryId(sid);
				secondCategory.setSubCategoryName(sname);
				secondCategories.add(secondCategory);

			}

			fcCategory.setSecondCategories(secondCategories);
			categoryList.add(fcCategory);
		}
	}

	/**
	 * Inflates the terminal/floor popup content once, fills both columns, then attaches the column
	 * listeners.
	 */
	private void initFloorView() {
		LayoutInflater inflater = LayoutInflater
				.from(BusinessBigCategoryActivity.this);
		two_listview = inflater.inflate(ResourceUtil.getLayoutId(this,
				"palm360_business_three_lc_categorys"), null);

		listView_firstClasses = (ListView) two_listview.findViewById(ResourceUtil.getId(
				this, "listView_firstClasses"));
		listView_secondClasses = (ListView) two_listview.findViewById(ResourceUtil.getId(
				this, "listView_secondClasses"));

		startLCtask();

		listView_firstClasses.setOnItemClickListener(new FirstOnItemClicklistener());
		listView_secondClasses.setOnItemClickListener(new SecondOnItemClicklistener());

	}

	/**
	 * Builds the terminal column. When a launch terminal matches by name, it highlights that
	 * terminal and fills the floor column with its floors, highlighting the launch floor if a name
	 * matches. With no launch terminal, i stays 0 and the floor column stays empty until a
	 * terminal is tapped.
	 */
	private void startLCtask() {

		// 获得航站楼，楼层的数据
		getTestAirterminal();

		storeyAdapter = new StoreyAdapter(BusinessBigCategoryActivity.this,
				airterminals);
		listView_firstClasses.setAdapter(storeyAdapter);
		if(airterminals !=null){
		int i = 0;
		int j;
		if(!"".equals(terminal)){
			for (i = 0; i < airterminals.size(); i++) {
				if (terminal.equals(airterminals.get(i).getName())) {
					yuanlaiLcFirstItem = i;
					storeySelectItem = i;
					break;
				}
	
			}
		}

		storeyAdapter.setSelectItem(storeySelectItem);
		storeyAdapter.notifyDataSetChanged();
		listView_firstClasses.setSelectionFromTop(storeySelectItem, 0);

		// 未找到对应航站楼时 i 等于列表长度
		if (i > 0 && i < airterminals.size()) {
			floors = airterminals.get(i).getFloorDatas();

			List<FloorData> floorDatas = airterminals.get(i).getFloorDatas();
			fa = new FloorAdapter(BusinessBigCategoryActivity.this, floorDatas);
			listView_secondClasses.setAdapter(fa);
			// An empty or unknown floor matches no name here, so this loop highlights nothing.
			for ( j = 0; j < floorDatas.size(); j++) {
				if (floorDatas.get(j).getName().equals(floor)) {
					fa.setSelectItem(j);
					fa.notifyDataSetChanged();
					break;
				}
			}
		}
			}
		
	}

	/**
	 * Falls back to a copy of Constants.terminalData when the airport has no local data. The
	 * synthetic entries are inserted into the list getTerminalDatas returns. Index 0 becomes "航站楼"
	 * with only "所有楼层". Each real terminal with floors gets "所有楼层" at index 0.
	 */
	private void getTestAirterminal() {
		airterminals = new ArrayList<TerminalData>();

		AirportData apdata = AirportData.getAirportDataBySZM(airport);
		
		
		if(apdata==null ||"".equals(apdata)){
			apdata = new AirportData();
			apdata.setTerminalDatas(AirportData.copyTerminals(Constants.terminalData));
		}
		
		
		airterminals = apdata.getTerminalDatas();

		TerminalData td = new TerminalData();
		td.setName("航站楼");
		airterminals.add(0, td);

		// A terminal whose floor list is null gets no "所有楼层" entry.
		for (int i = 0; i < airterminals.size(); i++) {

			if (i == 0) {
				FloorData fd = new FloorData();
				fd.setName("所有楼层");
				List<FloorData> floorDatas = new ArrayList<FloorData>();
				floorDatas.add(fd);
				airterminals.get(0).setFloorDatas((ArrayList<FloorData>) floorDatas);

			} else {
				List<FloorData> floorDatas = airterminals.get(i)
						.getFloorDatas();
				if (floorDatas != null) {
					FloorData fd = new FloorData();
					fd.setName("所有楼层");
					floorDatas.add(0, fd);
				}

			}

		}

	}


	/**
	 *  根据客户端的条件，发送请求，服务器返回json字符串，解析生成
	 * @param psFilter
	 */
	private void getPoiList(PoiSearchFilter psFilter) {
		// Sends the filter. The handler's callbacks set the title, show the list or one of the
		// three status panels, and dismiss the progress dialog.
		PoiQueryService.poiListWithSearchFilter(psFilter,
				new AsyncHttpResponseHandler() {
					private LinearLayout progressbarview;

					private String path1;

					// 获取json的url中的数据成功后的回调函数
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// 解析json数据的content
						if(content !=null &&!"".equals(content)){
						String stringFormBase64 = Encryption
								.getStringFormBase64(content);
						Log.i("msg", "列表返回数据：" + stringFormBase64);

						 pd = getPoiList(stringFormBase64);// 解析数据

						System.out.println(pd);
						}else{
							pd = null;
							
							busmanchant_lv.setVisibility(View.GONE);
							jiong_nodata_line.setVisibility(View.VISIBLE);
							jiong_badwang_line.setVisibility(View.GONE);
							jiong_nosearch_line.setVisibility(View.GONE);
						}

						// When there are results, the title is the keyword if one was given,
						// otherwise the first item's airport name.
						if (pd != null && pd.size() > 0) {
							if (keyWord != null && !"".equals(keyWord)) {
								title_tx.setText(keyWord);
							} else {

								title_tx.setText(pd.get(0).getLocation().getAirportName());
							}

							busmanchant_lv.setVisibility(View.VISIBLE);
							jiong_nodata_line.setVisibility(View.GONE);
							jiong_badwang_line.setVisibility(View.GONE);
							jiong_nosearch_line.setVisibility(View.GONE);

							// A fresh footer view is inflated for each response, because each new
							// pager gets its own.
							progressbarview = (LinearLayout) LayoutInflater
									.from(BusinessBigCategoryActivity.this)
									.inflate(ResourceUtil.getLayoutId(BusinessBigCategoryActivity.this,
                                            "palm360_list_footer"), null);

							// The pager gets the base address with the current filter appended,
							// the first page and the filter itself.
							path1 = getPathWithFilter(path, poiFilter);

							// 分页加载
							myNextPage = new MyTxNextPage(
									BusinessBigCategoryActivity.this,
									progressbarview, busmanchant_lv, pd, path1, poiFilter);

							myNextPage.AddFoot();
						} else if (keyWord != null && !"".equals(keyWord)) {
							title_tx.setText(keyWord);

							busmanchant_lv.setVisibility(View.GONE);
							jiong_nodata_line.setVisibility(View.GONE);
							jiong_badwang_line.setVisibility(View.GONE);
							jiong_nosearch_line.setVisibility(View.VISIBLE);
							jiong_nosearch_tx.setText("没有\"" + keyWord + "\"的搜索结果");
						} else {
							// airportName starts with a default and is reset for every parsed
							// item. This title therefore shows the last item's airport, or the
							// default if nothing has been parsed yet.
							title_tx.setText(airportName);

							busmanchant_lv.setVisibility(View.GONE);
							jiong_nodata_line.setVisibility(View.VISIBLE);
							jiong_badwang_line.setVisibility(View.GONE);
							jiong_nosearch_line.setVisibility(View.GONE);
						}
						starttDialog.dismiss();
					}

					/**
					 * 根据筛选条件拼接分页请求的url
					 */
					private String getPathWithFilter(String path, PoiSearchFilter poiFilter) {
						// Builds
						// base?keyword=…&area=…&floor=…&terminal=…&airport=…&orderBy=…&majCategory=…&subCategory=…
						// from the filter in that fixed order. For example, area "1", orderBy "2"
						// and empty other values give
						// keyword=&area=1&floor=&terminal=&airport=&orderBy=2&majCategory=&subCategory=.
						String path1 = null;
						if (poiFilter != null && !"".equals(poiFilter)) {
							path1 = new StringBuilder("").append(path)
									.append("?").append("keyword=")
									.append(poiFilter.getKeyword()).append("&")
									.append("area=").append(poiFilter.getArea())
									.append("&").append("floor=")
									.append(poiFilter.getFloor()).append("&")
									.append("terminal=")
									.append(poiFilter.getTerminal())
									.append("&").append("airport=")
									.append(poiFilter.getAirport()).append("&")
									.append("orderBy=")
									.append(poiFilter.getOrderBy())
									.append("&").append("majCategory=")
									.append(poiFilter.getMajCategory())
									.append("&").append("subCategory=")
									.append(poiFilter.getSubCategory())
									.toString();
						}
						Log.i("indo", "url:" + path1);
						return path1;
					}

					// 获取json的url中的数据失败后的回调函数
					@Override
					public void onFailure(Throwable error, String content) {
						// Any failure hides the list and shows the network panel; the title keeps
						// only the keyword, if there is one.
						super.onFailure(error, content);
						if (keyWord != null && !"".equals(keyWord)) {
							title_tx.setText(keyWord);
						} else {
							title_tx.setText("");
						}
						starttDialog.dismiss();
						busmanchant_lv.setVisibility(View.GONE);
						jiong_nodata_line.setVisibility(View.GONE);
						jiong_badwang_line.setVisibility(View.VISIBLE);
						jiong_nosearch_line.setVisibility(View.GONE);
					}

				});

	}

	/**
	 * 解析json数据，生成PoiData列表
	 * 
	 * @return
	 */
	protected ArrayList<PoiData> getPoiList(String content) {
		// Reads result, then rsObject, then items. Each level is read with getString and parsed
		// again. Any JSONException stops parsing and returns the items built so far, or null if it
		// happens before the list is created.
		String result = null;
		ArrayList<PoiData> poilArrayList = null;
		JSONObject jsob;
		try {
			jsob = new JSONObject(content);
			result = jsob.getString("result");
			JSONObject resultObj = new JSONObject(result);
			String rsObject = resultObj.getString("rsObject");
			JSONObject job = new JSONObject(rsObject);
			poilArrayList = new ArrayList<PoiData>();

			if (job != null && job.has("pageTotal")) {
				pageTotal = job.getString("pageTotal");
			}

			if (job != null && job.has("pageSize")) {
				pageSize = job.getString("pageSize");
			}
			if (job != null && job.has("pageIndex")) {
				pageIndex = job.getString("pageIndex");
			}
			itemsString = "[]";
			if (job != null && job.has("items")) {
				itemsString = job.getString("items");
			}

			// itemsString is a field, reset for each response, so a response without "items" has
			// no items.
			JSONArray jsonArray = new JSONArray(itemsString);
			// Every item copies the response-level page values, so each PoiData carries pageTotal,
			// pageSize and pageIndex.
			for (int j = 0; j < jsonArray.length(); j++) {
				String id = null;
				String icon = null;
				String title = null;
				String area = null;
				String numStar = null;
				String promotion = null;
				String thumb = null;
				theLocation = null;
				category = null;
				sub = null;
				primary = null;
				terminalId = null;
				airportName = null;
				terminalName = null;
				floorName = null;
				locationName = null;
				airportCode = null;
				longitude = null;
				latitude = null;
				floorId = null;
				airportId = null;

				JSONObject itemObj = (JSONObject) jsonArray.get(j);
				if (itemObj != null && itemObj.has("id")) {
					id = itemObj.getString("id");
				}
				if (itemObj != null && itemObj.has("icon")) {
					icon = itemObj.getString("icon");
				}
				if (itemObj != null && itemObj.has("title")) {
					title = itemObj.getString("title");
				}
				if (itemObj != null && itemObj.has("area")) {
					area = itemObj.getString("area");
				}
				if (itemObj != null && itemObj.has("numStar")) {
					numStar = itemObj.getString("numStar");
				}
				if (itemObj != null && itemObj.has("promotion")) {
					promotion = itemObj.getString("promotion");
				}
				if (itemObj != null && itemObj.has("thumb")) {
					thumb = itemObj.getString("thumb");
				}

				PoiData pdPoiData = new PoiData();

				pdPoiData.setPageTotal(pageTotal);
				pdPoiData.setPageSize(pageSize);
				pdPoiData.setPageIndex(pageIndex);
				pdPoiData.setId(id);
				pdPoiData.setIcon(icon);
				pdPoiData.setTitle(title);
				pdPoiData.setArea(area);
				pdPoiData.setNumStar(numStar);
				pdPoiData.setPromotion(promotion);
				pdPoiData.setThumb(thumb);

				// theLocation, category, sub, primary and all the location fields are instance
				// fields, not locals. They are cleared at the start of each item, so a missing
				// "location", "category" or location key stays null.
				if (itemObj != null && itemObj.has("location")) {
					theLocation = itemObj.getString("location");
				}
				if (itemObj != null && itemObj.has("category")) {
					category = itemObj.getString("category");
				}
				// A category object must hold both sub and primary; a missing key throws and ends
				// the whole parse.
				if (category != null && !"".equals(category)) {
					JSONObject cateObj = new JSONObject(category);
					sub = cateObj.getString("sub");
					primary = cateObj.getString("primary");
				}

				// Items without a category still get a PoiCategory, with null primary and sub.
				PoiCategory cate = new PoiCategory();
				cate.setPrimary(primary);
				cate.setSub(sub);

				pdPoiData.setCategory(cate);

				// Each location key is optional, and an absent one stays null in TheLocation.
				if (theLocation != null && !"".equals(theLocation)) {
					JSONObject locaObj = new JSONObject(theLocation);
					if (locaObj != null && locaObj.has("terminalId")) {
						terminalId = locaObj.getString("terminalId");
					}
					if (locaObj != null && locaObj.has("airportName")) {
						airportName = locaObj.getString("airportName");
					}
					if (locaObj != null && locaObj.has("terminalName")) {
						terminalName = locaObj.getString("terminalName");
					}
					if (locaObj != null && locaObj.has("floorName")) {
						floorName = locaObj.getString("floorName");
					}

					if (locaObj != null && locaObj.has("locationName")) {
						locationName = locaObj.getString("locationName");
					}

					if (locaObj != null && locaObj.has("airportCode")) {
						airportCode = locaObj.getString("airportCode");
					}
					if (locaObj != null && locaObj.has("longitude")) {
						longitude = locaObj.getString("longitude");
					}
					if (locaObj != null && locaObj.has("latitude")) {
						latitude = locaObj.getString("latitude");
					}

					if (locaObj != null && locaObj.has("floorId")) {
						floorId = locaObj.getString("floorId");
					}

					if (locaObj != null && locaObj.has("airportId")) {
						airportId = locaObj.getString("airportId");
					}

				}

				TheLocation lTheLocation = new TheLocation();

				lTheLocation.setAirportId(airportId);
				lTheLocation.setTerminalName(terminalName);
				lTheLocation.setFloorId(floorId);
				lTheLocation.setFloorName(floorName);
				lTheLocation.setTerminalId(terminalId);
				lTheLocation.setLocationName(locationName);
				lTheLocation.setAirportCode(airportCode);
				lTheLocation.setLatitude(latitude);
				lTheLocation.setLongitude(longitude);
				lTheLocation.setAirportName(airportName);

				pdPoiData.setLocation(lTheLocation);
				// 将对象添入集合

				poilArrayList.add(pdPoiData);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return poilArrayList;

	}

	/**
	 * 区域切换的方法
	 */
	public void setAreaIsolateStytle() {

		// Gives the isolate button the selected background and white text, and resets the other
		// three to their plain backgrounds and floorcolor text.
		isolateArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_ms_select_bg"));
		publicArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_ms_bg"));
		allArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_lc_bg"));
		arriveIsolateArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_px_bg"));

		arriveIsolateArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));
		isolateArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "palm360_white")));
		publicArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));
		allArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));

	}

	/**
	 * Same scheme with the arrival button selected.
	 */
	public void setArriveAreaIsolateStytle() {
		arriveIsolateArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_px_select_bg"));
		isolateArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_ms_bg"));
		publicArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_ms_bg"));
		allArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_lc_bg"));

		arriveIsolateArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "palm360_white")));
		isolateArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));
		publicArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));
		allArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));

	}

	/**
	 * Same scheme with the public-area button selected.
	 */
	public void setAreaPublicStytle() {
		publicArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_ms_select_bg"));
		arriveIsolateArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_px_bg"));
		allArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_lc_bg"));
		isolateArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_ms_bg"));

		publicArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "palm360_white")));
		allArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));
		isolateArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));
		arriveIsolateArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "floorcolor")));

	}

	/**
	 * Same scheme with the all-areas button selected.
	 */
	public void setAreaAllStytle() {
		allArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_lc_select_bg"));
		arriveIsolateArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_px_bg"));
		publicArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_ms_bg"));
		isolateArea_but.setBackgroundResource(ResourceUtil.getDrawableId(this,
				"palm360_tab_ms_bg"));

		allArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "palm360_white")));
		publicArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));
		isolateArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(
				this, "floorcolor")));
		arriveIsolateArea_but.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "floorcolor")));

	}

	/**
	 * 发送带搜索关键字的广播
	 */
	private void sendBroadCased() {
		 // The keyword extra is null when this screen was opened without one.
		 Intent intent = new Intent();
		 intent.setAction("com.valdato.searchkeywordbroadcast");
		 intent.putExtra("keyWord", keyWord);
		 sendBroadcast(intent);

	}

	/**
	 * Picking a terminal only highlights it and shows its floors; the filter changes once a floor
	 * is picked. Position 0, the inserted "航站楼" entry, clears terminal and floor, sets the label
	 * to "全部", closes the popup and reloads straight away.
	 */
	private class FirstOnItemClicklistener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			storeySelectItem = position;
			storeyAdapter.setSelectItem(position);
			storeyAdapter.notifyDataSetChanged();

			terminal = airterminals.get(position).getName();

			if (position == 0) {
				poiFilter.setTerminal("");
				poiFilter.setFloor("");
				lc_tx.setText("全部");
				lc_pu.dismiss();
				storeySelectItem = 0;
				yuanlaiLcFirstItem = 0;
				if (myNextPage != null) {
					myNextPage.removeFoot();
				}

				busmanchant_lv.setAdapter(null);
				terminal = "";
				floor = "";
				
				startTask();
			}

			// For every position, the floor column is rebuilt from the chosen terminal, with its
			// first entry, "所有楼层", highlighted.
			floors = airterminals.get(position).getFloorDatas();

			fa = new FloorAdapter(BusinessBigCategoryActivity.this, floors);
			fa.setSelectItem(0);
			listView_secondClasses.setAdapter(fa);

		}
	}

	/**
	 * Opens the detail screen for the tapped row with its id and its location's airport code,
	 * terminal name, floor name and airport name. position indexes pd, the list from the latest
	 * first-page response.
	 */
	public class ListOnItemclickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {

			String poiId = pd.get(position).getId();// poi的ID
			Intent intent = new Intent(BusinessBigCategoryActivity.this,
					BusinessListDetailActivity.class);
			intent.putExtra("poiId", poiId);
			intent.putExtra("airport", pd.get(position).getLocation().getAirportCode());
			intent.putExtra("terminal", pd.get(position).getLocation().getTerminalName());
			intent.putExtra("floor", pd.get(position).getLocation().getFloorName());
			intent.putExtra("name", pd.get(position).getLocation().getAirportName());
			startActivity(intent);

		}

	}

	/**
	 * Position 0 applies all categories at once and reloads. Other positions only record the
	 * highlighted major category and show its subcategories, and nothing is queried until a
	 * subcategory is picked.
	 */
	private class MsFirstListOnclickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			msFirstSelectItem = position;
			msFirstAdapter.setSelectItem(position);
			msFirstAdapter.notifyDataSetChanged();
			secondCategories = categoryList.get(position)
					.getSecondCategories();
			msSecondAdapter = new MsSecondAdapter(
					BusinessBigCategoryActivity.this, secondCategories);
			msSecondAdapter.setSelectItem(0);

			if (position == 0) {
				poiFilter.setMajCategory("");
				majCategoryName = "所有分类";
				majCategoryId = "";
				poiFilter.setSubCategory("");
				if (myNextPage != null) {
					myNextPage.removeFoot();
				}

				busmanchant_lv.setAdapter(null);

				ms_tx.setText("所有分类");
				ms_pu.dismiss();
				msFirstSelectItem = 0;
				yuanlaiMsFirstItem = 0;

				startTask();

			} else {
				majCategoryId = categoryList.get(position)
						.getMajCategoryId();
				majCategoryName = categoryList.get(position)
						.getMajCategoryName();
			}

			listView_ms_secondClasses.setAdapter(msSecondAdapter);
		}
	}
	
	

	/**
	 * Commits the category choice: it sets both category filter fields, updates the label, records
	 * ms2 and the committed indices, closes the popup and reloads. For example, major position 2
	 * then subcategory position 3 sends that category's third real subcategory id, because index 0
	 * of each list is "所有子类".
	 */
	private class MsSecondListOnclickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			msSecondAdapter.setSelectItem(position);
			msSecondSelectItem = position;
			if (myNextPage != null) {
				myNextPage.removeFoot();
			}

			busmanchant_lv.setAdapter(null);
			if (position == 0) {
				poiFilter.setSubCategory("");
				ms_tx.setText(majCategoryName);
			} else {
				poiFilter.setSubCategory(secondCategories.get(position)
						.getSubCategoryId());
				ms_tx.setText(secondCategories.get(position)
						.getSubCategoryName());
			}

			// When both the committed and the highlighted major category are the all entry, both
			// filter fields are cleared.
			if (yuanlaiMsFirstItem == 0 && msFirstSelectItem == 0) {
				poiFilter.setSubCategory("");
				poiFilter.setMajCategory("");
			} else {
				poiFilter.setMajCategory(majCategoryId);
			}

			    ms2 = majCategoryId;

				msFirstAdapter.setSelectItem(msFirstSelectItem);
				yuanlaiMsFirstItem = msFirstSelectItem;
				yuanlaiMsSecondItem = msSecondSelectItem;
				msFirstAdapter.notifyDataSetChanged();

				ms_pu.dismiss();

			startTask();

		}

	}

	/**
	 * Commits the terminal/floor choice and reloads. Position 0 is "所有楼层", which clears the floor
	 * and shows the terminal alone; other positions show "terminal-floor", for example "T2-F1".
	 */
	private class SecondOnItemClicklistener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			floorSelectItem = position;
			fa.setSelectItem(position);
			fa.notifyDataSetChanged();

			floor = floors.get(position).getName();

			if (position == 0) {

				poiFilter.setFloor("");
				lc_tx.setText(terminal);

			} else {
				poiFilter.setFloor(floor);
				lc_tx.setText(new StringBuilder(terminal).append("-")
						.append(floor).toString());

			}
			if (yuanlaiLcFirstItem == 999) {
				lc_tx.setText("航站楼");
			}
			// Terminal and floor are cleared and the label reset to "全部" only when both the
			// committed and the highlighted terminal are the "航站楼" entry.
			if (yuanlaiLcFirstItem == 0 && storeySelectItem == 0) {

				poiFilter.setTerminal("");
				poiFilter.setFloor("");
				lc_tx.setText("全部");
			} else {
				poiFilter.setTerminal(terminal);
			}

			// Records the committed terminal and indices so the next dismiss restores this choice.
			lc2 = terminal;
			storeyAdapter.setSelectItem(storeySelectItem);
			yuanlaiLcFirstItem = storeySelectItem;
			yuanlaiLcSecondItem = floorSelectItem;
			msFirstAdapter.notifyDataSetChanged();
			lc_pu.dismiss();
			if (myNextPage != null) {
				myNextPage.removeFoot();
			}

			busmanchant_lv.setAdapter(null);

			startTask();
		}

	}

	/**
	 * Highlights the chosen sort, sets orderBy and the label, drops the old rows and reloads from
	 * page one.
	 */
	private class PxOnItemClicklistener implements OnItemClickListener {
		private int pxSelectItem;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			pxSelectItem = position;
			bpaAdapter.setSelectItem(pxSelectItem);

			bpaAdapter.notifyDataSetChanged();

			setOrderFlag(position);

			if (myNextPage != null) {
				myNextPage.removeFoot();
			}

			busmanchant_lv.setAdapter(null);
			px_pu.dismiss();

			startTask();

		}

		/**
		 * 设置排序方式
		 * @param position
		 */
		private void setOrderFlag(int position) {
			// Positions follow pxItems: 0 is default, 1 is star rating and 2 is name, sending
			// orderBy "0", "1" or "2". Any other position changes nothing here, but onItemClick
			// still reloads.
			switch (position) {
			case 0:
				poiFilter.setOrderBy("0");
				px_tx.setText("默认排序");
				break;

			case 1:
				poiFilter.setOrderBy("1");
				px_tx.setText("星级排序");
				break;
			case 2:
				poiFilter.setOrderBy("2");
				px_tx.setText("名称排序");
				break;
			default:
				break;
			}
		}

	}

}
