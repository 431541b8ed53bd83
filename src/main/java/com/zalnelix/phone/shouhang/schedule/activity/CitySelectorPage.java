/*
 * Shows a searchable, sectioned list of airports for either the domestic or the international
 * scope and returns the tapped airport to the calling activity. On start and on each tab switch,
 * the list for the chosen scope comes from the GlobalContext cache when its stored history codes
 * equal those passed in by the caller. Otherwise it is queried from the server, built with
 * current-position, history and hot sections ahead of the alphabetical part, and written back to
 * the cache. airportBeansTemp holds the full list for the active scope, while airportBeans holds
 * what the adapter shows and is refilled by the search-box filter. Section header rows are entries
 * whose airportCode is "+" or "-", and the adapter, the click handler and the side-bar lookup all
 * rely on that marker.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.schedule.bean.AirportResponse;
import com.zalnelix.phone.shouhang.schedule.bean.Constants;
import com.zalnelix.phone.shouhang.schedule.util.JsonUtils;
import com.zalnelix.phone.shouhang.schedule.util.ScheduleUtils;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.SideBar;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 城市选择界面
 * 
 * 
 */
public class CitySelectorPage extends BaseActivity implements View.OnClickListener {

	private final String TAG = CitySelectorPage.class.getSimpleName();

	private LinearLayout loading_layout; /** 正在加载 */
	private ListView lvCity;
	private AutoCompleteTextView etSearch;
	private SideBar sideBar;
	private Button btnDomesticCity;
	private Button btnInternationalCity;
	private String titleText; /** 标题栏文字 */
	private String airportCode;/** 选中的机场Code */
	/**
	 * isDomestic and scopeFlag always change together, in init and in onClick; onSuccess reads
	 * scopeFlag, not isDomestic, to decide which list a reply belongs to.
	 */
	private boolean isDomestic = true; /** 是国内还是国际 */
	private String scopeFlag = "0"; /** 查询范围：0、国内，1、国际 */

	private ArrayList<AirportBean> domesticAirportBeans = null; /** 国内机场列表 */
	private ArrayList<AirportBean> internationalAirportBeans = null; /** 国际机场列表 */
	private ArrayList<String> domHistoryAirportCodes = null; /** 国内历史机场城市编码列表 */
	private ArrayList<String> interHistoryAirportCodes = null; /** 国际历史机场城市编码列表 */
	/** 当前定位城市 */
	private AirportBean locationAirportBean;
	/**
	 * The adapter reads the activity's airportBeans directly, so every change to that list must be
	 * followed by notifyDataSetChanged.
	 */
	private MyAdapter adapter;
	/** 当前页面操作的机场列表 */
	private ArrayList<AirportBean> airportBeans = new ArrayList<AirportBean>();
	/** 当前页面操作的机场列表副本 */
	private ArrayList<AirportBean> airportBeansTemp = new ArrayList<AirportBean>();
	/**
	 * Holds the latest request so that a tab switch or onDestroy can stop it before its callbacks
	 * run.
	 */
	private HttpHandler httpHandler;

	private GlobalContext global;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window over the keyboard instead of resizing it, so the list and
		// side bar keep their size while the user types.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.schedule_city_selector_layout);
		ViewUtils.inject(CitySelectorPage.this);
		initTitleBackView();
		initHomeBackView();
		initTelView();
		// init must run after setContentView, because it looks up views in the inflated layout.
		init();
	}

	private void init() {

		// 获取意图传递的参数
		Intent gIntent = getIntent();
		titleText = gIntent.getStringExtra("titleText");
		airportCode = gIntent.getStringExtra("airportCode");
		isDomestic = gIntent.getBooleanExtra("isDomestic", true);
		// Either history list may be null; init then treats the cache as stale, and onSuccess
		// builds no history section.
		domHistoryAirportCodes = (ArrayList<String>) gIntent.getSerializableExtra("domHistoryAirportCodes");
		interHistoryAirportCodes = (ArrayList<String>) gIntent.getSerializableExtra("interHistoryAirportCodes");

		global = GlobalContext.getInstance();

		if (titleText == null || titleText.equals("")) {
			titleText = getString(R.string.schedule_city_selector);
		}
		// Reuses a location airport resolved on an earlier visit, so the lookup by city name is
		// skipped.
		if (global.locationAirportBean != null) {
			locationAirportBean = global.locationAirportBean;
		}

		setTitle(titleText);

		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		etSearch = (AutoCompleteTextView) findViewById(R.id.etSearch);
		btnDomesticCity = (Button) findViewById(R.id.btnDomesticCity);
		btnInternationalCity = (Button) findViewById(R.id.btnInternationalCity);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		lvCity = (ListView) findViewById(R.id.lvCity);

		if (isDomestic) {

			scopeFlag = "0";
			// The cache is reused only when it is non-empty and the history code lists on both
			// sides exist and hold the same entries in the same order; any mismatch, such as a new
			// history entry from the caller, forces a fresh server query so the history section is rebuilt.
			if (global.domesticAirportBeans == null || global.domesticAirportBeans.size() <= 0
				|| global.domesticHistoryAirportCodes == null || domHistoryAirportCodes == null
				|| !global.domesticHistoryAirportCodes.equals(domHistoryAirportCodes)) {

				searchAirport();

			} else {

				// Once a location has been prepended, the cached list's first row is the
				// current-position header; checking it keeps the location from being added twice,
				// since the prepend goes into the shared global list itself and persists between
				// visits.
				if (!global.domesticAirportBeans.get(0).cityNameFirstLetter.equals(getString(R.string.schedule_current_position))
					&& global.locationCity != null) {

					if (locationAirportBean == null) {
						locationAirportBean = ScheduleUtils.queryAirportByCityName(global.domesticAirportBeans, global.locationCity);
					}

					if (locationAirportBean != null) {
						global.setLocationCity(locationAirportBean);
						// Both inserts go to index 0, so the header inserted second ends up above
						// the location airport.
						global.domesticAirportBeans.add(0, locationAirportBean);
						global.domesticAirportBeans.add(0,
								new AirportBean("+", "", "", "", getString(R.string.schedule_current_position), "", "", "", ""));
					}
				}

				// Both lists start from the same full list; the search filter later rebuilds
				// airportBeans from airportBeansTemp.
				airportBeans.addAll(global.domesticAirportBeans);
				airportBeansTemp.addAll(global.domesticAirportBeans);
			}

		} else {

			scopeFlag = "1";
			// Highlights the international tab in orange and grays the domestic one, the same
			// styling onClick applies when switching to international.
			btnDomesticCity.setBackgroundResource(R.drawable.round_top_button_gray);
			btnDomesticCity.setTextColor(Color.WHITE);
			btnInternationalCity.setBackgroundResource(R.drawable.round_top_button_orange);
			btnInternationalCity.setTextColor(Color.WHITE);

			// Same cache rule as the domestic branch, checked against the international history
			// codes.
			if (global.internationalAirportBeans == null || global.internationalAirportBeans.size() <= 0
				|| global.internationalHistoryAirportCodes == null || interHistoryAirportCodes == null
				|| !global.internationalHistoryAirportCodes.equals(interHistoryAirportCodes)) {

				searchAirport();

			} else {

				if (!global.internationalAirportBeans.get(0).cityNameFirstLetter.equals(getString(R.string.schedule_current_position))
					&& global.locationCity != null) {

					if (locationAirportBean == null) {
						locationAirportBean = ScheduleUtils.queryAirportByCityName(global.internationalAirportBeans, global.locationCity);
					}

					if (locationAirportBean != null) {
						global.setLocationCity(locationAirportBean);
						global.internationalAirportBeans.add(0, locationAirportBean);
						global.internationalAirportBeans.add(0,
								new AirportBean("+", "", "", "", getString(R.string.schedule_current_position), "", "", "", ""));
					}
				}

				airportBeans.addAll(global.internationalAirportBeans);
				airportBeansTemp.addAll(global.internationalAirportBeans);

			}

		}

		adapter = new MyAdapter();
		lvCity.setAdapter(adapter);

		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes airportBeans, the filtered list, which is the same list the
				// adapter renders.
				AirportBean airportBean = airportBeans.get(position);
				// Header rows cannot be selected; tapping one does nothing.
				if (!airportBean.airportCode.equals("+") && !airportBean.airportCode.equals("-")) {
					Intent intent = new Intent();
					intent.putExtra("AirportBean", airportBean);
					intent.putExtra("locationAirportBean", locationAirportBean);
					intent.putExtra("isDomestic", isDomestic);
					// The result carries the chosen airport, the resolved location airport (which
					// may be null) and the active scope.
					setResult(RESULT_OK, intent);
					baseFinish();
				}
			}
		});

		// The first three labels come from the same string resources used for header rows, so
		// getLetterPosition can match them by equality.
		sideBar.setSideList(new String[] { getString(R.string.schedule_current_position), getString(R.string.schedule_history_city),
				getString(R.string.schedule_hot_city), "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
				"R", "S", "T", "U", "V", "W", "X", "Y", "Z" });
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				int position = getLetterPosition(s);
				// -1 means no header with that label is in the shown list, for example while a
				// search hides the headers, and the list then stays where it is.
				if (position != -1) {
					lvCity.setSelection(position);
				}
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The query is uppercased and matched as a substring of the full name or city, a
				// prefix of the pinyin, or the whole code; typing "sh" becomes "SH" and matches
				// any bean whose pinyin starts with "SH".
				String txt = s.toString().toUpperCase();
				airportBeans.clear();
				for (AirportBean bean : airportBeansTemp) {
					String name = bean.airportFullName;
					String cityName = bean.airportCity;
					String pinyin = bean.airportPinyin;
					String airportCode = bean.airportCode;
					if (name.indexOf(txt) != -1 || cityName.indexOf(txt) != -1 || pinyin.startsWith(txt) || airportCode.equals(txt)) {
						// An airport can appear in the current-position, history or hot section
						// and again in the alphabetical part; the inner scan keeps only its first
						// copy by airportCode. It also collapses header rows that share the code
						// "+".
						boolean isAdd = true;
						for (AirportBean airportBean : airportBeans) {
							if (airportBean.airportCode.equals(bean.airportCode)) {
								isAdd = false;
							}
						}
						if (isAdd) {
							airportBeans.add(bean);
						}
					}
				}
				// With empty text the loop above would have dropped repeated headers and duplicate
				// airports, so the full list is restored unchanged instead.
				if ("".equals(txt)) {
					airportBeans.clear();
					airportBeans.addAll(airportBeansTemp);
				}
				adapter.notifyDataSetChanged();
			}
		});

		btnDomesticCity.setOnClickListener(this);
		btnInternationalCity.setOnClickListener(this);
	}

	/**
	 * Renders two kinds of row: airport rows show the city and airport name, with a tick for the
	 * code the caller passed in, and header rows show their label from cityNameFirstLetter.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return airportBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Nothing reads items through the adapter; the click handler takes the bean from
			// airportBeans by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			AirportBean bean = airportBeans.get(position);
			if (!bean.airportCode.equals("+") && !bean.airportCode.equals("-")) {
				view = getLayoutInflater().inflate(R.layout.schedule_city_selector_item_layout, null);
				TextView tvCityName = (TextView) view.findViewById(R.id.tvCityName);
				TextView tvAirportName = (TextView) view.findViewById(R.id.tvAirportName);
				ImageView ivSelected = (ImageView) view.findViewById(R.id.ivSelected);

				tvCityName.setText(bean.airportCity);
				tvAirportName.setText(" - " + bean.airportFullName);

				// airportCode here is the field set from the intent extra; when it is null no row
				// is ticked.
				if (airportCode != null && airportCode.equals(bean.airportCode)) {
					ivSelected.setVisibility(View.VISIBLE);
				}

			} else {
				view = getLayoutInflater().inflate(R.layout.schedule_city_selector_item_index_layout, null);
				TextView tvIndex = (TextView) view.findViewById(R.id.tvIndex);
				tvIndex.setText(bean.cityNameFirstLetter);
			}

			return view;
		}

	}

	@Override
	public void onClick(View v) {

		// Each case restyles both tabs first, then reloads only if the scope actually changes, so
		// tapping the already active tab just repaints it.
		switch (v.getId()) {

			case R.id.btnDomesticCity:

				btnDomesticCity.setBackgroundResource(R.drawable.round_top_button_orange);
				btnDomesticCity.setTextColor(Color.WHITE);
				btnInternationalCity.setBackgroundResource(R.drawable.round_top_button_gray);
				btnInternationalCity.setTextColor(Color.WHITE);

				if (scopeFlag.equals("1")) {
					// Clearing the search box fires afterTextChanged, which resets airportBeans to
					// the old scope's full list; that list is replaced just below.
					etSearch.setText("");
					isDomestic = true;
					scopeFlag = "0";

					// Stopping matters because onSuccess reads scopeFlag when the reply arrives,
					// so a late reply for the old scope would otherwise be stored and shown as the
					// new scope's list.
					if (httpHandler != null) {
						httpHandler.stop();
						loading_layout.setVisibility(View.GONE);
					}

					if (global.domesticAirportBeans == null || global.domesticAirportBeans.size() <= 0
						|| global.domesticHistoryAirportCodes == null || domHistoryAirportCodes == null
						|| !global.domesticHistoryAirportCodes.equals(domHistoryAirportCodes)) {

						// Emptying both lists hides the old scope's rows while loading and gives
						// onSuccess, which appends to airportBeansTemp without clearing it, an
						// empty starting point.
						airportBeans.clear();
						airportBeansTemp.clear();
						adapter.notifyDataSetChanged();
						searchAirport();

					} else {

						// Same guard against prepending the location twice as in init.
						if (!global.domesticAirportBeans.get(0).cityNameFirstLetter.equals(getString(R.string.schedule_current_position))
							&& global.locationCity != null) {

							if (locationAirportBean == null) {
								locationAirportBean = ScheduleUtils.queryAirportByCityName(global.domesticAirportBeans, global.locationCity);
							}

							if (locationAirportBean != null) {
								global.setLocationCity(locationAirportBean);
								global.domesticAirportBeans.add(0, locationAirportBean);
								global.domesticAirportBeans.add(
										0,
										new AirportBean("+", "", "", "", getString(R.string.schedule_current_position), "", "", "", ""));
							}
						}

						airportBeans.clear();
						airportBeans.addAll(global.domesticAirportBeans);
						airportBeansTemp.clear();
						airportBeansTemp.addAll(global.domesticAirportBeans);
						adapter.notifyDataSetChanged();
					}
				}

				break;

			case R.id.btnInternationalCity:

				btnDomesticCity.setBackgroundResource(R.drawable.round_top_button_gray);
				btnDomesticCity.setTextColor(Color.WHITE);
				btnInternationalCity.setBackgroundResource(R.drawable.round_top_button_orange);
				btnInternationalCity.setTextColor(Color.WHITE);

				// Mirrors the domestic case with the scopes swapped.
				if (scopeFlag.equals("0")) {
					etSearch.setText("");
					isDomestic = false;
					scopeFlag = "1";

					if (httpHandler != null) {
						httpHandler.stop();
						loading_layout.setVisibility(View.GONE);
					}

					if (global.internationalAirportBeans == null || global.internationalAirportBeans.size() <= 0
						|| global.internationalHistoryAirportCodes == null || interHistoryAirportCodes == null
						|| !global.internationalHistoryAirportCodes.equals(interHistoryAirportCodes)) {

						airportBeans.clear();
						airportBeansTemp.clear();
						adapter.notifyDataSetChanged();
						searchAirport();

					} else {

						if (!global.internationalAirportBeans.get(0).cityNameFirstLetter.equals(getString(R.string.schedule_current_position))
							&& global.locationCity != null) {

							if (locationAirportBean == null) {
								locationAirportBean = ScheduleUtils.queryAirportByCityName(global.internationalAirportBeans,
										global.locationCity);
							}

							if (locationAirportBean != null) {
								global.setLocationCity(locationAirportBean);
								global.internationalAirportBeans.add(0, locationAirportBean);
								global.internationalAirportBeans.add(
										0,
										new AirportBean("+", "", "", "", getString(R.string.schedule_current_position), "", "", "", ""));
							}
						}

						airportBeans.clear();
						airportBeans.addAll(global.internationalAirportBeans);
						airportBeansTemp.clear();
						airportBeansTemp.addAll(global.internationalAirportBeans);
						adapter.notifyDataSetChanged();
					}
				}

				break;

			default:
				break;
		}

	}

	/**
	 * 根据所输入的字母查找listview position
	 */
	private int getLetterPosition(String letter) {

		// Only header rows are compared, and the first whose label equals letter wins.
		int position = -1;
		for (int i = 0; i < airportBeans.size(); i++) {
			AirportBean airportBean = airportBeans.get(i);
			if (airportBean.airportCode.equals("+") || airportBean.airportCode.equals("-")) {
				if (airportBean.cityNameFirstLetter.equals(letter)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * 机场查询
	 */
	private void searchAirport() {

		// Builds FLIGHT_URL + "searchAirport?" + auth info + "&scopeFlag=" + scopeFlag, so the
		// query follows the scope current at call time.
		String url = Constants.FLIGHT_URL;
		url = url + "searchAirport" + "?";
		url = url + UrlString.AUTH_INFO + "&scopeFlag=" + scopeFlag;

		// Sets a connection timeout of 1000 * 20 = 20 000 ms.
		HttpUtils httpUtils = new HttpUtils(1000 * 20);
		httpUtils.configCurrentHttpGetCacheExpiry(10);
		Log.e("查询城市url：", url);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

				loading_layout.setVisibility(View.GONE);

				// The dialog text depends on the cause: connect timeout, host not reachable, or
				// any other network error; with no cause, the library's message is shown.
				if (error.getCause() != null) {
					if (error.getCause() instanceof ConnectTimeoutException) {
						dialogShowMessage("查询城市失败", "连接服务器超时", "确定");
					} else if (error.getCause() instanceof HttpHostConnectException) {
						dialogShowMessage("查询城市失败", "无法连接服务器", "确定");
					} else {
						dialogShowMessage("查询城市失败", "网络异常", "确定");
					}
				} else {
					dialogShowMessage("查询城市失败", msg, "确定");
				}

			}

			@Override
			public void onStart() {
				super.onStart();

				// The spinner shown here is hidden again at the start of both onFailure and
				// onSuccess.
				loading_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Log.i(TAG, "机场查询结果" + scopeFlag + "：" + responseInfo.result);

				loading_layout.setVisibility(View.GONE);

				// If parsing returns null, the list stays as it is and no message is shown.
				AirportResponse response = JsonUtils.parseAirportResponse(responseInfo.result);
				if (response != null) {

					// "1000" is treated as success; any other code shows the server's message. An
					// empty airport list also leaves the view unchanged.
					if (response.code.equals("1000")) {

						if (response.airportBeans != null && response.airportBeans.size() > 0) {

							// The branch follows scopeFlag at reply time, not at request time.
							if (scopeFlag.equals("0")) {

								domesticAirportBeans = new ArrayList<AirportBean>();
								// The alphabetical part goes in first, and each later section is
								// prepended. The final order is current-position header, location
								// airport, history header, history airports, hot header, hot
								// airports, then the rebuilt list.
								domesticAirportBeans.addAll(ScheduleUtils.rebuildAirportList(response.airportBeans));

								// 国内热门城市
								if (response.hotAirportBeans != null) {
									domesticAirportBeans.addAll(0, response.hotAirportBeans);
									domesticAirportBeans.add(0,
											new AirportBean("+", "", "", "", getString(R.string.schedule_hot_city), "", "", "", ""));
								}

								// 国内历史机场
								if (domHistoryAirportCodes != null && domHistoryAirportCodes.size() > 0) {
									// Iterating backwards while prepending keeps the caller's
									// order: codes [X, Y, Z] are inserted Z, Y, X and read X, Y,
									// Z. Codes absent from the reply are skipped, but the history
									// header is still added.
									for (int index = domHistoryAirportCodes.size() - 1; index >= 0; index--) {
										String airportCode = domHistoryAirportCodes.get(index);
										AirportBean airportBean = ScheduleUtils.queryAirportByAirportCode(response.airportBeans, airportCode);
										if (airportBean != null) {
											domesticAirportBeans.add(0, airportBean);
										}
									}
									domesticAirportBeans.add(0,
											new AirportBean("+", "", "", "", getString(R.string.schedule_history_city), "", "", "", ""));

									// History codes are stored globally so that a later visit can
									// compare them and decide whether the cached list is still
									// current.
									global.initDomesticHistoryAirportCodes(domHistoryAirportCodes);
								}

								// 查找定位城市
								if (locationAirportBean == null && global.locationCity != null) {
									// The lookup runs on the raw reply, so the location is found
									// even if it is neither hot nor in the history.
									locationAirportBean = ScheduleUtils.queryAirportByCityName(response.airportBeans, global.locationCity);
								}

								// 国内定位
								if (locationAirportBean != null) {
									global.setLocationCity(locationAirportBean);
									domesticAirportBeans.add(0, locationAirportBean);
									domesticAirportBeans.add(0, new AirportBean("+", "", "", "", getString(R.string.schedule_current_position),
											"", "", "", ""));
								}

								// The cached list includes the header rows, which is why the
								// cached paths check the label at index 0.
								global.initDomesticAirportBeans(domesticAirportBeans);

								airportBeans.clear();
								airportBeans.addAll(domesticAirportBeans);
								// airportBeansTemp is appended to without clearing, relying on it
								// being empty: it starts empty in init, and a tab switch clears it
								// before querying.
								airportBeansTemp.addAll(domesticAirportBeans);
								adapter.notifyDataSetChanged();

							} else if (scopeFlag.equals("1")) {

								// Mirrors the domestic branch for the international scope.
								internationalAirportBeans = new ArrayList<AirportBean>();
								internationalAirportBeans.addAll(ScheduleUtils.rebuildAirportList(response.airportBeans));

								// 国际热门城市
								if (response.hotAirportBeans != null) {
									internationalAirportBeans.addAll(0, response.hotAirportBeans);
									internationalAirportBeans.add(0,
											new AirportBean("+", "", "", "", getString(R.string.schedule_hot_city), "", "", "", ""));
								}

								// 国际历史机场
								if (interHistoryAirportCodes != null && interHistoryAirportCodes.size() > 0) {
									for (int index = interHistoryAirportCodes.size() - 1; index >= 0; index--) {
										String airportCode = interHistoryAirportCodes.get(index);
										System.out.println(airportCode);
										AirportBean airportBean = ScheduleUtils.queryAirportByAirportCode(response.airportBeans, airportCode);
										if (airportBean != null) {
											internationalAirportBeans.add(0, airportBean);
										}
									}
									internationalAirportBeans.add(0,
											new AirportBean("+", "", "", "", getString(R.string.schedule_history_city), "", "", "", ""));

									// Stores the codes so a later visit can compare them and
									// decide whether this cached list is still current.
									global.initInternationalHistoryAirportCodes(interHistoryAirportCodes);
								}

								// 查找定位城市
								if (locationAirportBean == null && global.locationCity != null) {
									locationAirportBean = ScheduleUtils.queryAirportByCityName(response.airportBeans, global.locationCity);
								}

								// 国际定位
								if (locationAirportBean != null) {
									global.setLocationCity(locationAirportBean);
									internationalAirportBeans.add(0, locationAirportBean);
									internationalAirportBeans.add(0, new AirportBean("+", "", "", "", getString(R.string.schedule_current_position),
											"", "", "", ""));
								}

								global.initInternationalAirportBeans(internationalAirportBeans);

								airportBeans.clear();
								airportBeans.addAll(internationalAirportBeans);
								airportBeansTemp.addAll(internationalAirportBeans);
								adapter.notifyDataSetChanged();
							}
						}

					} else {
						// Shows the server's message for any code other than "1000".
						toastShort(response.message);
					}
				}

			}

		});
	}

	@Override
	protected void onDestroy() {
		// Stops a pending request so its callbacks do not touch the views of a destroyed activity.
		if (httpHandler != null) {
			httpHandler.stop();
		}
		super.onDestroy();
	}

}
