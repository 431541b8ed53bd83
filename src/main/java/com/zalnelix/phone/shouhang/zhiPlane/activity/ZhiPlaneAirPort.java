/*
 * Shows a list of check-in airports fetched from the server and returns the one the user taps to
 * the calling screen under the key "bean" with RESULT_OK. onCreate injects the views and starts
 * the GET request. On a "1000" response, parseAirportBean sorts the airports into listData by
 * index letter and builds indexStr, and initAdapter binds them. Each edit of the search box runs
 * searchAirPortData, which refills searchListData and binds a new adapter, or restores the full
 * list when the box is empty. The side bar and the touch index both use the adapter's letter
 * positions, so they depend on indexStr and the adapter being built first.
 */
package com.zalnelix.phone.shouhang.zhiPlane.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.SamPinyinHandler;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.SideBar;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiAirPort;
import com.zalnelix.phone.shouhang.zhiPlane.util.ZhiPlaneAirPortAdapter;
import com.zalnelix.phone.shouhang.zhiPlane.util.ZhiPlaneParse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 值机选择机场
 */
public class ZhiPlaneAirPort extends BaseActivity {
	// 加载框
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	// 网络失败时页面
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	@ViewInject(R.id.net_error_button)
	Button net_error_button;
	@ViewInject(R.id.net_error_text)
	TextView net_error_text;
	@ViewInject(R.id.net_error_imageView)
	ImageView net_error_imageView;

	@ViewInject(R.id.airport_listView)
	ListView airport_listView;// 机场列表

	/**
	 * Replaced, not updated, whenever the list switches between full data and search results, so
	 * code holding it must read it again after each search.
	 */
	ZhiPlaneAirPortAdapter adapter = null;// 机场适配器
	ZhiPlaneParse zParse = null;

	@ViewInject(R.id.search_text)
	AutoCompleteTextView search_text;// 搜索框

	@ViewInject(R.id.sideBar)
	SideBar sideBar;

	@ViewInject(R.id.tv)
	TextView tvs;

	@ViewInject(R.id.right_layout)
	LinearLayout right_layout;
	/**
	 * Row height of each index label; when the global value is zero it is taken from the measured
	 * right_layout once the window gains focus.
	 */
	int height = GlobalContext.getInstance().zhiPlaneRightHeight;

	ArrayList<ZhiAirPort> listData = new ArrayList<ZhiAirPort>();// 列表数据
	/**
	 * Backs the list while the search box holds text; it is cleared and refilled on every
	 * keystroke.
	 */
	ArrayList<ZhiAirPort> searchListData = new ArrayList<ZhiAirPort>();// 列表数据
	/**
	 * Distinct index letters in sorted order, null until the first successful load.
	 */
	ArrayList<String> indexStr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the keyboard opens, so the list and side bar
		// keep their measured heights.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.zhi_plane_airport);
		// Must follow setContentView, since the @ViewInject fields are looked up in the inflated
		// layout and stay null before this.
		ViewUtils.inject(this);
		zParse = ZhiPlaneParse.getAgency(this);
		// Alpha 00 makes the index strip transparent over the list.
		right_layout.setBackgroundColor(Color.parseColor("#00ffffff"));
		initTitleBackView();
		initHomeBackView();
		initTelView();
		setTitle("选择值机机场");
		initAirPortData();
		initSearch();
	}

	@OnClick(R.id.net_error_button)
	public void netErrorButtonClick(View v) {
		// Repeats the whole request; its onStart hides this error page and shows the loader again.
		initAirPortData();
	}

	/**
	 * 搜索
	 */
	private void initSearch() {
		search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					// Runs for deletions too, so clearing the box reaches the empty-keyword branch
					// that restores the full list.
					searchAirPortData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (height == 0) {
			height = right_layout.getHeight();
		}
	}

	public void getIndexView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		// Every label gets the same fixed height, which lets the touch handler turn a y offset
		// into a label index by division.
		for (int i = 0; i < indexStr.size(); i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexStr.get(i));
			tv.setPadding(10, 0, 10, 0);
			tv.setTextColor(getResources().getColor(R.color.deep_gray));
			right_layout.addView(tv);
			right_layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// For example, with height 40 a touch at y 130 gives index 3, the fourth
					// letter.
					int index = (int) (y / height);
					if (index > -1 && index < indexStr.size()) {
						String key = indexStr.get(index);
						if (adapter.getSelector().containsKey(key)) {
							int pos = adapter.getSelector().get(key);
							// Header rows occupy the first list positions, so the adapter position
							// is shifted past them.
							if (airport_listView.getHeaderViewsCount() > 0) {
								airport_listView.setSelectionFromTop(pos
										+ airport_listView
												.getHeaderViewsCount(), 0);
							} else {
								airport_listView.setSelectionFromTop(pos, 0);
							}
							tvs.setVisibility(View.VISIBLE);
							tvs.setText(indexStr.get(index));
						}
					}
					// The letter overlay stays up while the finger moves and disappears only on
					// release.
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						tvs.setVisibility(View.INVISIBLE);
						break;
					}
					return true;
				}
			});
		}
	}

	private void initSearchAdapter() {
		// Reuses indexStr, but the rows come from the filtered list, so the adapter's letter
		// positions refer to search results.
		adapter = new ZhiPlaneAirPortAdapter(ZhiPlaneAirPort.this,
				searchListData, indexStr);
		airport_listView.setAdapter(adapter);
		tvs.setVisibility(View.INVISIBLE);
		airport_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Goes through the current adapter, so the item comes from whichever list is bound
				// at that moment.
				ZhiAirPort data = (ZhiAirPort) parent
						.getItemAtPosition(position);
				Intent it = new Intent();
				it.putExtra("bean", data);
				setResult(RESULT_OK, it);
				baseFinish();
			}
		});
	}

	/**
	 * 初始化机场适配器
	 */
	private void initAdapter() {
		adapter = new ZhiPlaneAirPortAdapter(ZhiPlaneAirPort.this, listData,
				indexStr);
		airport_listView.setAdapter(adapter);
		tvs.setVisibility(View.INVISIBLE);
		airport_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZhiAirPort data = (ZhiAirPort) parent
						.getItemAtPosition(position);
				Intent it = new Intent();
				it.putExtra("bean", data);
				setResult(RESULT_OK, it);
				baseFinish();
			}
		});

		// Registered only here; during a search it stays active because getLetterPosition checks
		// the search box itself.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position = getLetterPosition(s);
				if (position != -1) {
					airport_listView.setSelection(position);
				}
			}
		});
	}

	/**
	 * 根据首字母定位
	 */
	private int getLetterPosition(String letter) {
		// Returns the first index in the shown list (search results while a search is typed,
		// otherwise listData) whose airportSZM equals the letter ignoring case, or -1 when none
		// matches or the list is null.
		int position = -1;
		// Uses the same test as searchAirPortData (any text means results are shown), so the
		// returned index matches the bound list.
		ArrayList<ZhiAirPort> shownList = search_text.getText().length() > 0 ? searchListData
				: listData;
		if (shownList != null) {
			for (int i = 0; i < shownList.size(); i++) {
				ZhiAirPort zhiAirPort = shownList.get(i);
				if (zhiAirPort.airportSZM.equalsIgnoreCase(letter)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * 搜索机场
	 */
	public void searchAirPortData(String keyword) {
		// 用于过滤的搜索列表
		if (!"".equals(keyword)) {
			// Notifying right after clearing keeps a list still bound to searchListData in step
			// with its now-empty data before it is refilled.
			searchListData.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Chinese input is matched as a substring of the airport name.
			if (SamPinyinHandler.isChinese(keyword)) {// 汉字搜索
				for (int i = 0; i < listData.size(); i++) {
					ZhiAirPort zhiAirPort = listData.get(i);
					if (zhiAirPort.airportName.contains(keyword)) {// 汉字搜索
						searchListData.add(zhiAirPort);
					}
				}
			} else {
				String s = keyword.toUpperCase();// 大写
				// A single letter must equal firstChar exactly, so "b" becomes "B" and keeps only
				// airports whose index letter is "B".
				if (s.length() == 1) {
					for (int i = 0; i < listData.size(); i++) {
						ZhiAirPort zhiAirPort = listData.get(i);
						// 首字母相同
						if (zhiAirPort.firstChar.equals(s.toUpperCase())) {
							searchListData.add(zhiAirPort);
						}
					}
				} else {
					// Longer input matches a substring of the pinyin or of applyAirPort; the
					// else-if adds each airport at most once.
					for (int i = 0; i < listData.size(); i++) {
						ZhiAirPort zhiAirPort = listData.get(i);
						if (zhiAirPort.pinYing.contains(s.toUpperCase())) {// 搜索拼音
							searchListData.add(zhiAirPort);
						} else if (zhiAirPort.applyAirPort.contains(
								s.toUpperCase())) {// 搜索三字
							searchListData.add(zhiAirPort);
						}
					}
				}
			}
			// A fresh adapter is bound on every keystroke, which also resets the scroll position.
			initSearchAdapter();
			adapter.notifyDataSetChanged();
		} else {
			// 空的情况下，还原页面
			initAdapter();
		}
	}

	/**
	 * 网络请求
	 */
	public void initAirPortData() {
		String url = UrlString.ZHIAIRPORT_URL;
		try {
			// MessageFormat fills placeholders 0 and 1 with "CN" and an empty string, both
			// URL-encoded as UTF-8; if encoding fails, the unformatted template is requested.
			url = MessageFormat
					.format(url, "CN" == null ? "" : URLEncoder.encode("CN",
							"UTF-8"), "" == null ? "" : URLEncoder.encode("",
							"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// 20000 ms connection timeout.
		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("airfail", msg);
						loading_layout.setVisibility(View.GONE);
						net_error_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
						loading_layout.setVisibility(View.VISIBLE);
						net_error_layout.setVisibility(View.GONE);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loading_layout.setVisibility(View.GONE);
						// A null or empty body hides the loader and shows neither the list nor the
						// error page.
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							System.out.println("查询值机机场结果："
									+ responseInfo.result);
							Log.i("airsuccess", responseInfo.result);
							try {
								JSONObject jsons = new JSONObject(
										responseInfo.result);
								// Only code "1000" loads data; any other code shows the server's
								// message and swaps in the no-data text.
								if ("1000".equals(jsons.getString("code"))) {
									ZhiAirPort[] bean = zParse
											.getAirPort(jsons);
									parseAirportBean(bean);
									initAdapter();
									adapter.notifyDataSetChanged();
								} else {
									toastShort(jsons.getString("message"));
									net_error_layout.setVisibility(View.VISIBLE);
									net_error_text
											.setText(R.string.no_data_text);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// The error page appears with whatever text it last held.
								net_error_layout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	private void parseAirportBean(ZhiAirPort[] bean) {
		// A TreeSet drops duplicate letters and iterates in natural string order, so {"S","B","B"}
		// yields ["B","S"].
		Set<String> s = new TreeSet<String>();
		ArrayList<ZhiAirPort> tmpList = new ArrayList<ZhiAirPort>();
		for (int j = 0; j < bean.length; j++) {
			String index = bean[j].airportSZM;
			String pinYing = bean[j].airportPinYin;
			s.add(index);
			// Copies are made so that firstChar and pinYing, which search reads, are filled from
			// airportSZM and airportPinYin.
			ZhiAirPort tmp = new ZhiAirPort();
			tmp.airportName = bean[j].airportName;
			tmp.applyAirPort = bean[j].applyAirPort;
			tmp.firstChar = index;
			tmp.pinYing = pinYing;
			tmp.airportSZM = bean[j].airportSZM;
			tmp.city = bean[j].city;
			tmpList.add(tmp);
		}
		indexStr = new ArrayList<String>();
		Iterator<String> iterator = s.iterator();
		// For each letter in sorted order, all airports with that letter are appended, so listData
		// is grouped by letter with server order kept inside each group.
		while (iterator.hasNext()) {
			String oldStr = iterator.next();
			indexStr.add(oldStr);
			for (int j = 0; j < tmpList.size(); j++) {
				ZhiAirPort zhiAirPort = tmpList.get(j);
				if (oldStr.equals(zhiAirPort.firstChar)) {
					listData.add(zhiAirPort);
				}
			}
		}
		String[] indexStrs = new String[indexStr.size()];
		for (int i = 0; i < indexStr.size(); i++) {
			indexStrs[i] = indexStr.get(i);
		}
		// The side bar shows exactly the letters present in the data, in the same order as
		// indexStr.
		sideBar.setSideList(indexStrs);
	}
}
