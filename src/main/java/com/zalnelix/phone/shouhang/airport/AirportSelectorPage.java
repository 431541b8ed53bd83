/*
 * Shows a searchable list of domestic or international airports and opens an airport detail page
 * for the tapped one. Airports come from a shared global cache when it already holds domestic
 * entries. Otherwise a GET request fetches the server's airport codes, which are matched against a
 * bundled raw JSON resource to build beans with names and pinyin, and the results are written back
 * to the cache. Two tab buttons switch scope by swapping which list fills airportBeansTemp, the
 * full set for the scope, and airportBeans, the subset the adapter renders. Typing in the search
 * box refilters airportBeansTemp into airportBeans.
 */
package com.zalnelix.phone.shouhang.airport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.view.SideBar;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机场选择器页面。
 */
public class AirportSelectorPage extends BaseActivity implements View.OnClickListener {

	private final String TAG = "AirportSelectorPage";
	
	private LinearLayout loading_layout;
	
	private AutoCompleteTextView etSearch;
	
	private ListView lvCity;
	
	private SideBar sideBar;
	
	private Button btnDomesticCity;
	
	private Button btnInternationalCity;
	
	private CharacterParser characterParser; // 汉字转拼音类
	
	private MyAdapter adapter;
	
	private String titleText;
	
	private String airportCode;
	
	private boolean isDomestic = true; // 是否为国内机场。
	
	private GlobalContext global;
	
	private AirportBean locationAirportBean;
	
	/**
	 * "0" selects the domestic list and "1" the international one; onClick and loadAirportData
	 * branch on this string.
	 */
	private String scopeFlag = "0"; // 默认为国内
	
	private ArrayList<AirportBean> domesticAirportBeans = new ArrayList<AirportBean>();
	private ArrayList<AirportBean> internationalAirportBeans = new ArrayList<AirportBean>();
	
	/**
	 * The adapter, item clicks and letter lookup all index into this list, so every change must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<AirportBean> airportBeans = new ArrayList<AirportBean>(); // 当前显示的机场集合
	/**
	 * Source for search filtering; airportBeans holds the same bean objects, never copies.
	 */
	private ArrayList<AirportBean> airportBeansTemp = new ArrayList<AirportBean>(); // 当前范围内的全部机场集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the keyboard opens over the search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		setContentView(R.layout.schedule_city_selector_layout);
		
		ViewUtils.inject(this);

		initTitleBackView();
		initHomeBackView();
		initTelView();

		// Runs after setContentView and injection so the findViewById calls in init resolve.
		init();
	}
	
	/**
	 * 页面相关初始化操作。
	 */
	private void init() {
		Intent gIntent = getIntent();
		titleText = gIntent.getStringExtra("titleText");
		airportCode = gIntent.getStringExtra("airportCode");
		isDomestic = gIntent.getBooleanExtra("isDomestic", true);
		
		global = GlobalContext.getInstance();
		
		// Falls back to the default selector title when the caller passes no title or an empty
		// one.
		if (titleText == null || titleText.equals("")) {
			titleText = getString(R.string.schedule_city_selector);
		}
		
		if (global.locationAirportBean != null) {
			locationAirportBean = global.locationAirportBean;
		}
		
		setTitle(titleText);
		
		characterParser = new CharacterParser();
		
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		etSearch = (AutoCompleteTextView) findViewById(R.id.etSearch);
		btnDomesticCity = (Button) findViewById(R.id.btnDomesticCity);
		btnInternationalCity = (Button) findViewById(R.id.btnInternationalCity);
		
		sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.setVisibility(View.GONE); // 在这里忽略掉侧栏。
		
		lvCity = (ListView) findViewById(R.id.lvCity);
		adapter = new MyAdapter();
		lvCity.setAdapter(adapter);
		
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose code is "+" or "-" are letter index headers, so tapping them does
				// nothing.
				AirportBean airportBean = airportBeans.get(position);

				if (!airportBean.airportCode.equals("+") && !airportBean.airportCode.equals("-")) {
					Intent intent = new Intent(activity, AirportPage.class);
					intent.putExtra("airportName", airportBean.airportFullName);
					intent.putExtra("airportCode", airportBean.airportCode);
					startActivity(intent);
				}
			}
		});
		
		// 如果集合中有数据，就直接使用，不再从网络查询
		if (global.navigationDomesticAirportBeans == null || global.navigationDomesticAirportBeans.isEmpty()) {
			// An empty cache triggers the network load, which fills the lists asynchronously;
			// until then the list shows no rows.
			loadAirportData();
		} else {
			domesticAirportBeans.clear();
			domesticAirportBeans.addAll(global.navigationDomesticAirportBeans);
			internationalAirportBeans.addAll(global.navigationInternationalAirportBeans);
			
			airportBeans.addAll(domesticAirportBeans);
			airportBeansTemp.addAll(domesticAirportBeans);
			// The first screen always shows the domestic scope, matching the initial scopeFlag of
			// "0".
			adapter.notifyDataSetChanged();
		}
		
		// 设置右侧触摸监听
		sideBar.setSideList(new String[] { getString(R.string.schedule_current_position), getString(R.string.schedule_history_city),
				getString(R.string.schedule_hot_city), "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
				"T", "U", "V", "W", "X", "Y", "Z" });
		// The side bar is GONE, so this listener only matters if it is made visible again.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position = getLetterPosition(s);
				if (position != -1) {
					lvCity.setSelection(position);
				}
			}
		});

		/**
		 * 设置EditText的text变化监听，实现查询功能
		 */
		etSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * 当editText发生改变的时候，开始获取输入关键字，和查询
			 */
			public void afterTextChanged(Editable s) {
				// 传入的子字符串，匹配城市名或城市拼音
				String txt = s.toString().toUpperCase();

				LogUtils.d("输入：" + txt);
				// 清空集合
				airportBeans.clear();
				
				// 遍历原有的数据，重新添加查询到的单位
				for (AirportBean bean : airportBeansTemp) {
					String name = bean.airportFullName;
					String cityName = bean.airportCity;
					String pinyin = bean.airportPinyin;
					String airportCode = bean.airportCode;

					// 在机场名称、城市名称、拼音前缀与机场三字码中查找。
					if (name.indexOf(txt) != -1 || cityName.indexOf(txt) != -1 || pinyin.startsWith(txt) || airportCode.equals(txt)) {
						boolean isAdd = true;
						
						// 判断机场是否已经被收入集合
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
				
				// Every bean already matches an empty string, but rebuilding from airportBeansTemp
				// keeps its duplicates and original order.
				if ("".equals(txt)) { // 输入为空时显示全部机场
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
	 * 按钮点击处理事件。
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnDomesticCity:
				btnDomesticCity.setBackgroundResource(R.drawable.round_top_button_orange);
				btnDomesticCity.setTextColor(Color.WHITE);
				btnInternationalCity.setBackgroundResource(R.drawable.round_top_button_gray);
				btnInternationalCity.setTextColor(Color.WHITE);
				
				// 如果是国际切换为国内才装载国内机场数据。
				if (scopeFlag.equals("1")) {
					// Clearing the text fires the watcher against the old scope first; the lists
					// are replaced right after, so its result is discarded.
					etSearch.setText("");
					
					isDomestic = true;
					scopeFlag = "0";
					
					airportBeans.clear();
					
					// When the local list is still empty, it is filled from the global cache
					// before being shown.
					if (domesticAirportBeans.isEmpty()) {
						domesticAirportBeans.addAll(global.navigationDomesticAirportBeans);
					}
					
					airportBeans.addAll(domesticAirportBeans);
					airportBeansTemp.clear();
					airportBeansTemp.addAll(domesticAirportBeans);
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.btnInternationalCity:
				btnDomesticCity.setBackgroundResource(R.drawable.round_top_button_gray);
				btnDomesticCity.setTextColor(Color.WHITE);
				btnInternationalCity.setBackgroundResource(R.drawable.round_top_button_orange);
				btnInternationalCity.setTextColor(Color.WHITE);
				
				// 如果是国内切换为国际才装载国际机场数据。
				if (scopeFlag.equals("0")) {
					etSearch.setText("");
					
					isDomestic = false;
					scopeFlag = "1";
					
					airportBeans.clear();
					
					if (internationalAirportBeans.isEmpty()) {
						internationalAirportBeans.addAll(global.navigationInternationalAirportBeans);
					}
					
					airportBeans.addAll(internationalAirportBeans);
					airportBeansTemp.clear();
					airportBeansTemp.addAll(internationalAirportBeans);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取字母索引的位置
	 */
	private int getLetterPosition(String letter) {
		// Returns the index of the first header row whose letter equals the argument, or -1 when
		// the current list has none.
		int position = -1;

		for (int i = 0; i < airportBeans.size(); i++) {
			AirportBean airportBean = airportBeans.get(i);
			if ((airportBean.airportCode.equals("+") || airportBean.airportCode.equals("-")) && airportBean.cityNameFirstLetter.equals(letter)) {
				position = i;
				break;
			}
		}

		return position;
	}
	
	/**
	 * 装载本地内置的机场数据。
	 */
	public String readNativeAirport() {
		// On any read or decode failure this stays empty, and the JSONObject parse in onSuccess
		// then throws, ending that callback's parsing.
		String res = "";
		
		try { 
			InputStream in = getResources().openRawResource(R.raw.airportlist);  
			// The whole resource is read into one buffer sized by available().
			int length = in.available();  
			byte [] buffer = new byte[length];
			in.read(buffer);  
			
			res = EncodingUtils.getString(buffer, "UTF-8");
	
            in.close();  
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	

	/**
	 * 加载机场数据。
	 */
	private void loadAirportData() {
		String url = "http://app.flightinfo.example/getAirports.html"; // 获取机场列表接口地址。
		
		// Sets a 20,000 ms connection timeout and a very short cache expiry of 10 for this GET.
		HttpUtils httpUtils = new HttpUtils(1000 * 20);
		httpUtils.configCurrentHttpGetCacheExpiry(10);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// The callbacks update views directly, showing the loading layout until success or
				// failure hides it.
				loading_layout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFailure(HttpException error, String response) {
				LogUtils.d("查询机场导航列表：" + response);
				// On failure the lists stay as they were, so the page shows whatever it already
				// held.
				loading_layout.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				LogUtils.d("查询机场导航列表：" + response);

				try {
					JSONObject js = new JSONObject(response);
					JSONObject js1 = js.getJSONObject("JSON");

					// 国内城市
    				JSONArray internalCitys = js1.getJSONArray("internal");
    				// 国际城市。
    				JSONArray internationalCitys = js1.getJSONArray("international");

    				// The server supplies only which codes to show; names and pinyin come from the
    				// bundled resource.
    				String res = readNativeAirport();
    				JSONObject object = new JSONObject(res);
    				// 内置的国内机场
    				JSONArray internalCitysLocal = object.getJSONArray("internal");
    				// 内置的国际机场
    				JSONArray internationalCitysLocal = object.getJSONArray("international");
    				JSONObject jstemp = null, jstempLocal = null;
    				AirportBean airport = null;
    				String codeLocal = null, code = null, name = null, pinyin = null;

    				// 国内城市与服务器查询出来的数据做匹配。
    				for (int i = 0; i < internalCitysLocal.length(); i++) {
    					jstempLocal = internalCitysLocal.getJSONObject(i);
    					// Only the local code is upper-cased, so a server code must already be
    					// upper case to match.
    					code = jstempLocal.getString("code").toUpperCase();
    					name = jstempLocal.getString("name");

    					pinyin = characterParser.getSelling(name).toUpperCase();

    					for (int j = 0; j < internalCitys.length(); j++) {
    						jstemp = internalCitys.getJSONObject(j);
    						codeLocal = jstemp.getString("code");
    						// The value is unused, but getString throws JSONException when "hot"
    						// is absent, which ends parsing with the lists only partly filled.
    						jstemp.getString("hot");
							
    						if (codeLocal.equals(code)) {
								// One bean is added per matching server entry, in the order of the
								// local file; with local PEK and SHA and server SHA only, the
								// domestic list becomes [SHA]. The first pinyin letter becomes the
								// bean's index letter, so the pinyin must not be empty.
								airport = new AirportBean(code, "", name, pinyin, pinyin.substring(0, 1), "", "", "", "");
    							domesticAirportBeans.add(airport);
    						}
    					}
    				}

    				// 国际城市与服务器查询出来的数据做匹配。
    				for (int i = 0; i < internationalCitysLocal.length(); i++) {
    					jstempLocal = internationalCitysLocal.getJSONObject(i);
    					code = jstempLocal.getString("code").toUpperCase();
    					name = jstempLocal.getString("name");

    					pinyin = characterParser.getSelling(name).toUpperCase();

    					for (int j = 0; j < internationalCitys.length(); j++) {
    						jstemp = internationalCitys.getJSONObject(j);
    						codeLocal = jstemp.getString("code");
    						
    						jstemp.getString("hot");
							
    						if (codeLocal.equals(code)) {
								airport = new AirportBean(code, "", name, pinyin, pinyin.substring(0, 1), "", "", "", "");
    							internationalAirportBeans.add(airport);
    						}
    					}
    				}
					
					// The display list is rebuilt for whichever scope is active when the response
					// arrives, even if the user switched tabs meanwhile.
					airportBeans.clear();
					
					if (scopeFlag.equals("0")) {
						airportBeans.addAll(domesticAirportBeans);
						airportBeansTemp.addAll(domesticAirportBeans);
					} else if (scopeFlag.equals("1")) {
						airportBeans.addAll(internationalAirportBeans);
						airportBeansTemp.addAll(internationalAirportBeans);
					}
					
					// 初始化全局航班导航机场集合。
					global.initNavigationDomesticAirportBeans(domesticAirportBeans);
					// Storing the lists in the global cache lets later openings of this page skip
					// the request.
					global.initNavigationInternationalAirportBeans(internationalAirportBeans);
					
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// 解析失败时丢弃部分装载的数据，并提示用户。
					domesticAirportBeans.clear();
					internationalAirportBeans.clear();
					airportBeans.clear();
					airportBeansTemp.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(AirportSelectorPage.this, "机场数据加载失败", Toast.LENGTH_SHORT).show();
				}
				
				// Runs after parse errors too, so the loading layout is always hidden once a
				// response arrives.
				loading_layout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * ListView的适配器。
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return airportBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so callers read beans from airportBeans by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh, ignoring convertView, so a visible check mark never
			// carries over to another row.
			AirportBean bean = airportBeans.get(position);
			
			if (bean.airportCode.equals("+") || bean.airportCode.equals("-")) {
				convertView = getLayoutInflater().inflate(R.layout.schedule_city_selector_item_index_layout, null);
				
				TextView tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
				tvIndex.setText(bean.cityNameFirstLetter);
			} else {
				convertView = getLayoutInflater().inflate(R.layout.schedule_city_selector_item_layout, null);
				
				TextView tvCityName = (TextView) convertView.findViewById(R.id.tvCityName); // 城市名称
				TextView tvAirportName = (TextView) convertView.findViewById(R.id.tvAirportName); // 机场名称
				ImageView ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected); // 选择图片

				tvCityName.setText(bean.airportCity);
				tvAirportName.setText(bean.airportFullName);
				
				// Marks the airport whose code the caller passed as the current choice.
				if (airportCode != null && airportCode.equals(bean.airportCode)) {
					ivSelected.setVisibility(View.VISIBLE);
				}
			}
			
			return convertView;
		}
		
	}
	
}
