/*
 * Screen with two lists of airport map packages: a browse list grouped as near, hot and all, and a
 * manager list of downloading, stopped, outdated and finished packages. On create it reads an
 * optional location, finds the views, builds the adapters and a Handler, and requests the package
 * catalog only when the shared MapPackageService browse list is empty. Each catalog entry's
 * manifest is compared with the files recorded in MapVersionDao to work out its state and which
 * files are still needed. Code outside this class can post the NOTIFY_ codes to the public static
 * handler to switch or refresh the lists.
 */
package com.valdato.android.mapsdk.map.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.map.adapter.DownloadAirportListAdapter;
import com.valdato.android.mapsdk.map.adapter.DownloadManagerListAdapter;
import com.valdato.android.mapsdk.map.localMap.MapPackageService;
import com.valdato.android.mapsdk.map.localMap.MapUtils;
import com.valdato.android.mapsdk.map.localMap.model.LocalMapDownLoadItem;
import com.valdato.android.mapsdk.map.localMap.model.LocalMapDownloadItemState;
import com.valdato.android.mapsdk.map.localMap.model.VersionListItem;
import com.valdato.android.mapsdk.map.model.BDLocationData;
import com.valdato.android.mapsdk.map.model.MapDownloadItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalMapDownLoadListActivity extends BaseActivity {
	/**
	 * Message codes handled by the Handler built in initData; they are public so senders outside
	 * the activity can use them.
	 */
	public static final int NOTIFY_AIRPORT_LIST_DEL = 0;
	public static final int NOTIFY_TO_MANAGER_LIST = 1;
	public static final int NOTIFY_REFRESH_MANAGER_LIST = 2;
	/**
	 * Points at the live activity's handler; onDestroy clears it only while it still equals this
	 * instance's handler, so a newer activity's handler is not wiped.
	 */
	public static Handler handler;
	
	private boolean isFirstSwitch = true;// 第一次切换列表标识
	private TextView downloadManagerTv, airportListTv;
	private ListView downloadListView,downloadManagerLv;
	private DownloadAirportListAdapter airportListAdapter;
	private DownloadManagerListAdapter managerListAdapter;
	private ProgressDialog dialog;
	/**
	 * Defaults sent with the catalog request when the intent carries no location; they are kept as
	 * strings because they go straight into query parameters.
	 */
	private String longitude = "116.35";// 经度
	private String latitude = "40.04";// 纬度
	private MapVersionDao mapVersionDao;
	private String nearbyAirport;
	private Handler ownHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "palm360_activity_local_map_download_list"));
		// The extra named obj is optional; when present it must be a BDLocationData, or the cast
		// throws ClassCastException.
		Serializable serializable = getIntent().getSerializableExtra("obj");
		BDLocationData data = null;
		if (serializable != null) {
			data = (BDLocationData) serializable;
		}
		if (data != null) {
			longitude = String.valueOf(data.getLongitude());
			latitude = String.valueOf(data.getLatitude());
		}

		// Order matters: initData needs the list views found by initViews, and setListeners needs
		// the tab text views.
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		findViewById(ResourceUtil.getId(this, "palm360_backBtn")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LocalMapDownLoadListActivity.this.popActivity();
			}
		});
		// Spinner shown while the catalog request runs; tapping outside does not dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载地图列表...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);

		downloadListView = (ListView) findViewById(ResourceUtil.getId(this, "palm360_download_lv"));
		downloadManagerTv = (TextView) findViewById(ResourceUtil.getId(this, "palm360_download_manager"));
		airportListTv = (TextView) findViewById(ResourceUtil.getId(this, "palm360_airport_list"));
		downloadManagerLv = (ListView) findViewById(ResourceUtil.getId(this, "palm360_download_manager_lv"));
	}

	private void initData() {
		// The no-argument Handler binds to the looper of the thread running onCreate, so messages
		// are handled on the UI thread.
		handler = ownHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NOTIFY_TO_MANAGER_LIST: {
					// msg.obj must be non-null; its string form is the threeCode that switchTab
					// looks for in the manager list.
					String threeCode = msg.obj.toString();
					switchTab(0, threeCode);
					break;
				}

				case NOTIFY_REFRESH_MANAGER_LIST: {
					// Rebuilds the grouped manager list from the current states in
					// MapPackageService.downLoadItems.
					managerListAdapter.unRegisterReceivers();
					managerListAdapter.notifyDataSetChange(getManagerList());
					break;
				}
				case NOTIFY_AIRPORT_LIST_DEL: {
					// Redraws the browse list from its current data without regrouping it.
					if (airportListAdapter != null) {
						airportListAdapter.unRegisterReceivers();
						airportListAdapter.notifyDataSetChanged();
					}
					break;
				}
				}
			};
		};

		mapVersionDao = new MapVersionDao(this);
		// The catalog is fetched only when the static browse list is null or empty, so reopening
		// the screen reuses the earlier response.
		if (MapPackageService.allDownloadItems == null||MapPackageService.allDownloadItems.size()==0) {
			MapPackageService.allDownloadItems = new ArrayList<LocalMapDownLoadItem>();
			airportListAdapter = new DownloadAirportListAdapter(this, MapPackageService.allDownloadItems, mapVersionDao);
			downloadListView.setAdapter(airportListAdapter);
			
			
			// Asynchronous: it returns at once, and the callback later replaces allDownloadItems
			// and pushes it to whatever airportListAdapter holds by then, which is the adapter
			// created below.
			getVersionList();
		}

		// Created again in both cases from the current static list; while a fetch is pending this
		// is the empty list until the response arrives.
		airportListAdapter = new DownloadAirportListAdapter(this, MapPackageService.allDownloadItems, mapVersionDao);
		downloadListView.setAdapter(airportListAdapter);
		
		// The manager adapter starts with the raw downLoadItems list without headers; the grouped
		// form from getManagerList is applied on a tab switch or a refresh message.
		managerListAdapter = new DownloadManagerListAdapter(this, MapPackageService.downLoadItems, mapVersionDao);
		downloadManagerLv.setAdapter(managerListAdapter);

		
	}

	private void setListeners() {
		// Tab 0 is the manager list and tab 1 the browse list; an empty code selects no row.
		downloadManagerTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(0, "");
			}
		});
		airportListTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(1, "");
			}
		});

	}

	/**
	 * 获取管理数据列表(组装数据格式)
	 */
	private ArrayList<LocalMapDownLoadItem> getManagerList() {
		// Every item's type is reset to 0, as opposed to the header rows built with type 1, and
		// each item is sorted into a bucket; NONE items and any other state are left out. s and e
		// only time the build for the log line.
		long s = System.currentTimeMillis();
		ArrayList<LocalMapDownLoadItem> managerList = new ArrayList<LocalMapDownLoadItem>();
		ArrayList<LocalMapDownLoadItem> finishList = new ArrayList<LocalMapDownLoadItem>();
		ArrayList<LocalMapDownLoadItem> updateList = new ArrayList<LocalMapDownLoadItem>();
		ArrayList<LocalMapDownLoadItem> downloadingList = new ArrayList<LocalMapDownLoadItem>();
		if (MapPackageService.downLoadItems != null) {
			for (LocalMapDownLoadItem localMapDownLoadItem : MapPackageService.downLoadItems) {
				localMapDownLoadItem.setType(0);

				// Downloading and stopped items share one bucket.
				switch (localMapDownLoadItem.getState()) {
				case IS_DOWNLOADING:
					downloadingList.add(localMapDownLoadItem);
					break;
				case STOPED:
					downloadingList.add(localMapDownLoadItem);
					break;
				case HAS_UPDATE_PKG:
					updateList.add(localMapDownLoadItem);
					break;
				case FINISHED:
					finishList.add(localMapDownLoadItem);
					break;
				default:
					break;
				}
			}
		}

		LocalMapDownLoadItem downLoadItem = new LocalMapDownLoadItem();
		downLoadItem.setType(1);
		downLoadItem.setName("正在下载");

		LocalMapDownLoadItem downLoadItemFinish = new LocalMapDownLoadItem();
		downLoadItemFinish.setName("下载完成");
		downLoadItemFinish.setType(1);

		// Resulting order: first header, downloading and stopped items, second header, then
		// update-available items ahead of finished ones under that same header. Example: one
		// STOPED, one FINISHED and one HAS_UPDATE_PKG item give header, STOPED, header,
		// HAS_UPDATE_PKG, FINISHED.
		managerList.add(downLoadItem);
		managerList.addAll(downloadingList);
		managerList.add(downLoadItemFinish);
		managerList.addAll(updateList);
		managerList.addAll(finishList);
		long e = System.currentTimeMillis();
		
		Log.i("msg", "获取管理列表时间：" + e + "-" + s + "=" + (e - s));

		return managerList;
	}

	/** 切换tab标签 */
	private void switchTab(int i, String threeCode) {
		switch (i) {
		case 0:
			downloadListView.setVisibility(View.INVISIBLE);
			
			downloadManagerLv.setVisibility(View.VISIBLE);
			ArrayList<LocalMapDownLoadItem> downLoadItems = getManagerList();
			//设置定位
			int selectedPosition = -1;
			int length = downLoadItems.size();
			// The scan covers the whole list and keeps the last match, so a duplicated code
			// selects its later row; rows whose code is null are skipped, and a null or empty
			// threeCode leaves selectedPosition at -1.
			for (int j = 0; j < length; j++) {
				if (threeCode != null && !"".equals(threeCode)) {
					LocalMapDownLoadItem downLoadItem = downLoadItems.get(j);
					if (downLoadItem.getThreeCode() != null && threeCode.equals(downLoadItem.getThreeCode())) {
						selectedPosition = j;
					}
				}
			}
			// The selection is set before notifyDataSetChange so the redraw can use it.
			managerListAdapter.setSelectedPosition(selectedPosition);
			managerListAdapter.unRegisterReceivers();
			managerListAdapter.notifyDataSetChange(downLoadItems);
			
			// Styling: the selected tab gets the select background and white text, the other tab
			// the plain background and a theme color.
			downloadManagerTv.setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_lc_select_bg"));
			downloadManagerTv.setTextColor(Color.WHITE);
			airportListTv.setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_px_bg"));
			airportListTv.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "palm360_textColor_a1")));
			break;
		case 1:
			downloadListView.setVisibility(View.VISIBLE);
			
			downloadManagerLv.setVisibility(View.INVISIBLE);
			
			airportListAdapter.unRegisterReceivers();
			// Shows the static list as it currently stands, which is still empty if the catalog
			// request has not returned.
			airportListAdapter.notifyDataSetChange(MapPackageService.allDownloadItems);
			downloadManagerTv.setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_lc_bg"));
			downloadManagerTv.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "palm360_textColor_a1")));
			airportListTv.setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_px_select_bg"));
			airportListTv.setTextColor(Color.WHITE);
			break;
		}
	}


	/**
	 * 获取版本列表
	 */
	private void getVersionList() {
		// The dialog is dismissed in both onSuccess and onFailure, so it stays up until the
		// request ends.
		dialog.show();
		// 获取版本列表请求数据map
		HashMap<String, String> map = new HashMap<String, String>();
		// Always asks for page 1 with 20 entries; later pages are never requested.
		map.put("sdkVersion", "1.0");
		map.put("pageIndex", "1");
		map.put("pageSize", "20");
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		NetworkRequestAPI.getDataFromURLWithQueryData("https://sdk.mapservice.example//mapPackage/versionList.html", map, 
				NetworkRequestAPI.METHOD_GET, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, org.apache.http.Header[] headers, String content) {
						super.onSuccess(statusCode, headers, content);
						dialog.dismiss();

						// The body is decoded with Encryption.getStringFormBase64 before parsing;
						// malformed JSON throws JSONException, which is caught below and leaves
						// both static lists unchanged.
						String result = Encryption.getStringFormBase64(content);
						Log.i("info", "获取数据：" + result);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result);
							// getJSONObject throws a JSONException when "result" is missing,
							// which is caught below.
							JSONObject resultJsonObject = jsonObject.getJSONObject("result");
							// A missing rsObject also throws JSONException.
							JSONObject rsObject = resultJsonObject.getJSONObject("rsObject");
							ArrayList<VersionListItem> hotList = new ArrayList<VersionListItem>();
							ArrayList<VersionListItem> versionListItems = new ArrayList<VersionListItem>();
							ArrayList<VersionListItem> nearList = new ArrayList<VersionListItem>();

							if (rsObject != null) {
								// optJSONArray returns null for a missing key, so each of the
								// three arrays is optional, and an absent one yields an empty
								// list.
								JSONArray hotArray = rsObject.optJSONArray("hotList");
								JSONArray listArray = rsObject.optJSONArray("list");
								JSONArray nearArray = rsObject.optJSONArray("nearList");

								if (hotArray != null) {
									int length = hotArray.length();
									for (int i = 0; i < length; i++) {
										VersionListItem versionListItem = new VersionListItem(hotArray.optJSONObject(i));
										hotList.add(versionListItem);
									}
								}
								if (listArray != null) {
									int length = listArray.length();
									for (int i = 0; i < length; i++) {
										VersionListItem versionListItem = new VersionListItem(listArray.optJSONObject(i));
										versionListItems.add(versionListItem);
									}
								}
								if (nearArray != null) {
									int length = nearArray.length();
									for (int i = 0; i < length; i++) {
										VersionListItem versionListItem = new VersionListItem(nearArray.optJSONObject(i));
										nearList.add(versionListItem);
									}
								}
								
								// downLoadItems holds only the full list; near and hot rows are
								// separate LocalMapDownLoadItem objects built from their own
								// entries, so one airport can appear several times in the browse
								// list, each with its own state object.
								MapPackageService.downLoadItems = getDownloadList(versionListItems);
								MapPackageService.allDownloadItems = new ArrayList<LocalMapDownLoadItem>();
								ArrayList<LocalMapDownLoadItem> near = getDownloadList(nearList);
								ArrayList<LocalMapDownLoadItem> hot = getDownloadList(hotList);
								LocalMapDownLoadItem nearItem = new LocalMapDownLoadItem();
								nearItem.setName("附近");
								nearItem.setType(1);
								LocalMapDownLoadItem hotItem = new LocalMapDownLoadItem();
								hotItem.setName("热门");
								hotItem.setType(1);
								LocalMapDownLoadItem allItem = new LocalMapDownLoadItem();
								allItem.setName("全部");
								allItem.setType(1);

								// Layout: near header, near items, hot header, hot items, all
								// header, all items. Example: 2 near, 3 hot and 10 full entries
								// give 18 rows.
								MapPackageService.allDownloadItems.add(nearItem);
								MapPackageService.allDownloadItems.addAll(near);
								MapPackageService.allDownloadItems.add(hotItem);
								MapPackageService.allDownloadItems.addAll(hot);
								MapPackageService.allDownloadItems.add(allItem);
								MapPackageService.allDownloadItems.addAll(MapPackageService.downLoadItems);

								airportListAdapter.notifyDataSetChange(MapPackageService.allDownloadItems);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On failure the lists stay as they were; the body is decoded only for the
						// log line.
						super.onFailure(error, content);
						dialog.dismiss();
						Log.i("info", "versionList返回结果：" + Encryption.getStringFormBase64(content));
					}
				});
	}

	/**
	 * 获取要下载列表项
	 */
	private ArrayList<LocalMapDownLoadItem> getDownloadList(ArrayList<VersionListItem> hotList) {
		// For each catalog entry, compares its manifest with the files recorded locally for the
		// same code. Nothing recorded gives NONE, nothing left to fetch gives FINISHED; otherwise
		// a stored state of "1" gives STOPED, and any other value gives HAS_UPDATE_PKG.
		ArrayList<LocalMapDownLoadItem> localMapDownLoadItems = new ArrayList<LocalMapDownLoadItem>();
		for (VersionListItem versionListItem : hotList) {
			String threeCode = versionListItem.getCode();
			HashMap<String, String> alreadyDownLoatList = mapVersionDao.getDownLoadListByThreeCode(threeCode);
			String state = mapVersionDao.getDownloadState(threeCode);

			LocalMapDownLoadItem localMapDownLoadItem = new LocalMapDownLoadItem();
			// list holds the manifest keys that MapUtils reports as still needed; its size decides
			// the state below.
			ArrayList<String> list = MapUtils.getRequiredUpdateList(versionListItem.getManifest(), alreadyDownLoatList);
			if (alreadyDownLoatList.size() == 0) {
				localMapDownLoadItem.setState(LocalMapDownloadItemState.NONE);
			} else if (list.size() == 0) {
				localMapDownLoadItem.setState(LocalMapDownloadItemState.FINISHED);
			} else if (list.size() > 0) {
				if ("1".equals(state)) {
					localMapDownLoadItem.setState(LocalMapDownloadItemState.STOPED);
				} else {
					localMapDownLoadItem.setState(LocalMapDownloadItemState.HAS_UPDATE_PKG);
				}

			} else {
				localMapDownLoadItem.setState(LocalMapDownloadItemState.NONE);
			}

			localMapDownLoadItem.setDownloadMap(versionListItem.getManifest());
			localMapDownLoadItem.setMapVersion(versionListItem.getMapVersion());
			localMapDownLoadItem.setName(versionListItem.getName());
			localMapDownLoadItem.setThreeCode(versionListItem.getCode());
			localMapDownLoadItem.setSize(versionListItem.getSize());
			localMapDownLoadItem.setRequiredDownLoadList(list);

			if (localMapDownLoadItem.getState() == LocalMapDownloadItemState.STOPED) {
				// The percentage counts files, not bytes, using integer division. Example: 7
				// manifest files with 3 still needed give 4 * 100 / 7 = 57.
				int allCount = versionListItem.getManifest().size();
				int alreadyDownCount = allCount - list.size();
				
				localMapDownLoadItem.setPercent(alreadyDownCount * 100 / allCount);
			}
			
			// Builds one MapDownloadItem per manifest key still needed, carrying its address, its
			// manifest value as the hash and the entry's version; HashMap key order sets the order
			// of the downloads.
			ArrayList<MapDownloadItem> downloadItems = new ArrayList<MapDownloadItem>();
			HashMap<String, String> map = versionListItem.getManifest();
			Set<String> set = map.keySet();
			for (String string : set) {
				if (list.contains(string)) {
					MapDownloadItem downloadItem = new MapDownloadItem();
					downloadItem.setThreeCode(threeCode);
					downloadItem.setDownloadAdress(string);
					downloadItem.setHashCode(map.get(string));
					downloadItem.setMapVersion(versionListItem.getMapVersion());
					downloadItems.add(downloadItem);
				}
			}
			localMapDownLoadItem.setRequireDownloadItems(downloadItems);

			// Type 0 marks a data row; the header rows use 1.
			localMapDownLoadItem.setType(0);
			localMapDownLoadItems.add(localMapDownLoadItem);
		}
		return localMapDownLoadItems;
	}
	
	
	@Override
	protected void onDestroy() {
		// Both adapters unregister their receivers here, before the activity goes away.
		airportListAdapter.unRegisterReceivers();
		managerListAdapter.unRegisterReceivers();
		// Pending messages are dropped so no switchTab or refresh runs on a destroyed activity.
		ownHandler.removeCallbacksAndMessages(null);
		if (handler == ownHandler) {
			handler = null;
		}
		super.onDestroy();
	}
}
