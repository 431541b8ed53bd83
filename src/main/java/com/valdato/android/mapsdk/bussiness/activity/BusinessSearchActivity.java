/*
 * An activity where the user types a search keyword, or picks a past one, for one airport, and can
 * narrow it by terminal and floor. onCreate binds the views, reads the airport code, terminal,
 * floor and keyword from the launching intent, lists past searches from HistorySearchDao, and then
 * wires the listeners. The terminal and floor fields are shared by the dropdown's click handlers
 * and search(). The dropdown writes the names "航站楼" and "所有楼层" into them, and search() turns those
 * back into empty strings before starting BusinessBigCategoryActivity, broadcasting the keyword
 * and finishing.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.adapter.BusinessSearchAdapter;
import com.valdato.android.mapsdk.bussiness.adapter.BusinessSearchSwitchFloorFloorAdapter;
import com.valdato.android.mapsdk.bussiness.adapter.BusinessSearchSwitchFloorTerminalAdapter;
import com.valdato.android.mapsdk.bussiness.util.PopupWindowsUtils;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.constant.Constants;
import com.valdato.android.mapsdk.db.AirportDao;
import com.valdato.android.mapsdk.db.HistorySearchDao;
import com.valdato.android.mapsdk.map.localMap.model.AirportData;
import com.valdato.android.mapsdk.map.localMap.model.FloorData;
import com.valdato.android.mapsdk.map.localMap.model.TerminalData;

import java.util.ArrayList;

/**
 * BusinessSearchActivity 业务查询页面的搜索页面
 */
@SuppressLint("InflateParams")
public class BusinessSearchActivity extends BaseActivity{

	/**
	 * Triggers search() on click.
	 */
	private Button searchBtn;
	// 搜索编辑框
	private EditText searchEt;
	// 展示搜索列表的listview
	private ListView searchListView;
	// 数据库中获取的查询集合
	private ArrayList<String> historyList;
	// 热门查询集合
	private ArrayList<String> hotList;
	// 显示的搜索集合
	private ArrayList<String> showList;
	/**
	 * Backed by showList, which points at the same list object as historyList.
	 */
	private BusinessSearchAdapter adapter;
	// 上一个页面中查询的查询关键字
	private String keyWord;
	/**
	 * Supplies the saved history in initData and stores new keywords in search().
	 */
	private HistorySearchDao historySearchDao;
	/**
	 * switchFloorTv shows the current filter as "terminal-floor" and opens the terminal/floor
	 * dropdown when tapped.
	 */
	private TextView airportNameTv,switchFloorTv;
	/**
	 * The title bar, used as the anchor the dropdown opens below.
	 */
	private View anchorView;
	/**
	 * cancleView leaves through popActivity(); clearView empties the search box and is shown only
	 * while the box holds text.
	 */
	private View cancleView,clearView;
	// 楼层切换弹框
	private PopupWindow switchWindow;
	// 上一个界面传入的数据
	private Intent intent;
	// 机场三字码,航站楼，楼层
	private String airport, terminal, floor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil
				.getLayoutId(this, "palm360_activity_business_search"));
		initViews();
		// initData must come after initViews because it writes into the bound views. setListeners
		// runs last, so the text watcher does not fire for the initial keyword, and initData sets
		// the clear button's visibility itself.
		initData();
		setListeners();
	}
	/**
	 * 初始化布局
	 */
	private void initViews() {
		searchBtn = (Button) findViewById(ResourceUtil.getId(this,
				"palm360_btn_search_real"));
		searchEt = (EditText) findViewById(ResourceUtil.getId(this,
				"palm360_et_search"));
		searchListView = (ListView) findViewById(ResourceUtil.getId(this,
				"palm360_search_lv"));
		airportNameTv = (TextView) findViewById(ResourceUtil.getId(this,
				"airportNameTv"));
		cancleView = findViewById(ResourceUtil.getId(this,
				"palm360_ll_close"));
		clearView = findViewById(ResourceUtil.getId(this,
				"palm360_del_search_btn"));
		// Starts hidden because the box starts empty; afterTextChanged keeps it in step from then
		// on.
		clearView.setVisibility(View.INVISIBLE);
		switchFloorTv = (TextView) findViewById(ResourceUtil.getId(this,
				"palm360_switch_floor_tv"));
		anchorView = findViewById(ResourceUtil.getId(this,
				"palm360_titleBar"));
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		intent = getIntent();
		airport = intent.getStringExtra("airport");
		terminal = intent.getStringExtra("terminal");
		floor = intent.getStringExtra("floor");
		keyWord = intent.getStringExtra("keyWord");
		AirportDao airportDao=new AirportDao(this);
		// Looks the airport's display name up by the code passed in the intent.
		String name = airportDao.getAirportNameBySZM(airport);
		airportNameTv.setText(name);

		// Nulls become empty strings so later equals() calls and the position lookups never see
		// null.
		if (keyWord == null) {
			keyWord = "";
		}
		if (floor == null) {
			floor = "";
		}
		// An absent or empty terminal shows the all-terminals label and later matches no named
		// terminal, so getSelectedTerminalPosition falls back to row 0, the inserted "航站楼" row.
		if (terminal == null || "".equals(terminal)) {
			switchFloorTv.setText("航站楼-所有");
			terminal = "";
		}else {
			switchFloorTv.setText(terminal + "-" + floor);
		}
		hotList = new ArrayList<String>();
		// Fills hotList with five labels, 热门搜索0 through 热门搜索4.
		for (int i = 0; i < 5; i++) {
			hotList.add("热门搜索" + i);
		}
		historyList = new ArrayList<String>();
		historySearchDao = new HistorySearchDao(this);
		historyList = historySearchDao.getHistorySearchList();
		
		showList = historyList;
		adapter = new BusinessSearchAdapter(this, showList);
		searchListView.setAdapter(adapter);
		searchEt.setText(keyWord);
		// The watcher is not attached yet, so the clear button is shown here, and the cursor is
		// set, only when a keyword came in.
		if (!"".equals(keyWord)) {
			clearView.setVisibility(View.VISIBLE);
			searchEt.setSelection(keyWord.length());// 光标移动到末尾
		}
	}
	
	/**
	 * 设置监听器
	 */
	private void setListeners() {
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		// 搜索列表item监听
		searchListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row text is trimmed before it fills the box; this only fills the box and
				// does not search.
				String content=showList.get(position).trim();
				searchEt.setText(content);
				clearView.setVisibility(View.VISIBLE);
				searchEt.setSelection(content.length());// 光标移动到末尾
			}
		});
		clearView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides this button again.
                searchEt.setText("");
            }
        });
		cancleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popActivity();
			}
		});
		switchFloorTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchFloor();
			}

		});
		
		 //监听文本框内容改变监听器
        searchEt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                String str=s.toString();
                // Any non-empty text, even whitespace, shows the clear button.
                if(str.length()>0){
                    clearView.setVisibility(View.VISIBLE);
                }else{
                    clearView.setVisibility(View.INVISIBLE);
                }
                
            }
        });
	}
	/**
	 * 搜索
	 */
	private void search() {
		String searchStr = searchEt.getText().toString().trim();
		if ("".equals(searchStr)) {
			ShowInfoUtils.showInfo(this, "请输入搜索内容");
		} else {
			// Only keywords missing from the history list loaded in initData are inserted, which
			// avoids duplicate rows for entries already shown.
			if (!historyList.contains(searchStr)
					&& !"".equals(searchStr.trim())) {
				historySearchDao.insert(searchStr);
			}
			// The dropdown's "all" rows carry these names; they become empty strings so the next
			// screen receives no terminal or floor filter.
			if ("航站楼".equals(terminal)) {
				terminal = "";
			}
			if ("所有楼层".equals(floor)) {
				floor = "";
			}
			Intent intent = new Intent();
			intent.putExtra("keyWord", searchStr);
			intent.putExtra("airport", airport);
			intent.putExtra("terminal", terminal);
			intent.putExtra("floor", floor);
			pushActivity(BusinessBigCategoryActivity.class, intent);
			// The broadcast reads the keyword field, so it must be updated before
			// sendBroadCased().
			keyWord = searchStr;
			sendBroadCased();
			BusinessSearchActivity.this.finish();
		}
	}
	private void sendBroadCased() {
		Intent intent = new Intent();
		// Sends the chosen keyword to any receiver registered for this action string.
		intent.setAction("com.valdato.searchkeywordbroadcast");
		intent.putExtra("keyWord", keyWord);
		sendBroadcast(intent);
	}
	
	
	/**
	 * 弹出楼层切换框
	 */
	private void switchFloor() {
		// The content view and window are built only on the first tap; later taps reopen the same
		// window, so the earlier terminal/floor selection stays highlighted.
		if (switchWindow == null) {
			View contentView = getConetentView();
			switchWindow = PopupWindowsUtils.getShowAsDropDownPopupWindow(
					this, contentView, anchorView);
		} else {
			switchWindow.showAsDropDown(anchorView);
		}
	}
	
	private View getConetentView() {
		View contentView = LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "palm360_business_switch_floor"),null);
		ListView terminalListView = (ListView) contentView
				.findViewById(ResourceUtil.getId(this, "palm360_terminal_list"));
		ListView floorListView = (ListView) contentView
				.findViewById(ResourceUtil.getId(this, "palm360_floor_list"));
		AirportData airportData = AirportData.getAirportDataBySZM(airport);
		// No offline map: a copy of the guide's terminals, so Constants.terminalData stays as it is.
		if (airportData == null) {
			airportData = new AirportData();
			airportData.setTerminalDatas(AirportData.copyTerminals(Constants.terminalData));
		}
		final ArrayList<TerminalData> terminalDatas = airportData
				.getTerminalDatas();
		// Puts a "航站楼" row with a single "所有楼层" floor at position 0.
		TerminalData allData = new TerminalData();
		allData.setName("航站楼");
		ArrayList<FloorData> floorDatas = new ArrayList<FloorData>();
		FloorData floorData = new FloorData();
		floorData.setName("所有楼层");
		floorDatas.add(floorData);
		allData.setFloorDatas(floorDatas);
		terminalDatas.add(0, allData);
		// Starts at 1 to skip the row just added, and gives each real terminal a leading "所有楼层"
		// floor. Example: [T1(F1,F2)] becomes [航站楼(所有楼层), T1(所有楼层,F1,F2)].
		for (int i = 1, length = terminalDatas.size(); i < length; i++) {
			floorDatas = terminalDatas.get(i).getFloorDatas();
			FloorData data = new FloorData();
			data.setName("所有楼层");
			floorDatas.add(0,data);
		}
		// 获取当前航站楼和楼层所对应的位置
		int selectedTerminalPosition = getSelectedTerminalPosition(
				terminalDatas, terminal);
		// With terminal "T1" and floor "F2" in that example, the positions are 1 and 2; unknown
		// names fall back to 0.
		int selectedFloorPosition = getSelectedFloorPosition(terminalDatas
				.get(selectedTerminalPosition).getFloorDatas(), floor);
		final BusinessSearchSwitchFloorTerminalAdapter terminalAdapter = new BusinessSearchSwitchFloorTerminalAdapter(
				this, airportData.getTerminalDatas(), selectedTerminalPosition);
		final BusinessSearchSwitchFloorFloorAdapter floorAdapter = new BusinessSearchSwitchFloorFloorAdapter(
				this, terminalDatas.get(selectedTerminalPosition)
						.getFloorDatas(), selectedFloorPosition);
		terminalListView.setAdapter(terminalAdapter);
		floorListView.setAdapter(floorAdapter);
		setOnitemClick(terminalListView, terminalAdapter, terminalDatas,
				floorListView, floorAdapter);
		return contentView;
	}
	/**
	 * 条目点击监听用于设置楼层和航站楼
	 * @param terminalListView
	 * @param terminalAdapter
	 * @param terminalDatas
	 * @param floorListView
	 * @param floorAdapter
	 */
	private void setOnitemClick(ListView terminalListView,
			final BusinessSearchSwitchFloorTerminalAdapter terminalAdapter,
			final ArrayList<TerminalData> terminalDatas, ListView floorListView,
			final BusinessSearchSwitchFloorFloorAdapter floorAdapter) {
		terminalListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a terminal resets the floor list to its first row, "所有楼层", and sets
				// the floor field and the label to match.
				terminalAdapter.notifyDataSetChange(terminalDatas, position);
				// The "航站楼" row sets terminal to that name, which search() maps back to an empty
				// filter.
				terminal = terminalDatas.get(position).getName();
				final ArrayList<FloorData> floorDatas = terminalDatas.get(
						position).getFloorDatas();
				floorAdapter.notifyDataSetChange(floorDatas, 0);
				// Row 0 is always "所有楼层" after the insertions in getConetentView.
				floor = floorDatas.get(0).getName();
				// Unlike the floor handler, this does not dismiss the popup, so the user can go on
				// to pick a floor.
				switchFloorTv.setText("航站楼".equals(terminal) ? "航站楼-所有" : terminal + "-所有");
			}
		});
		floorListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is refreshed with a copy of its current floor list and the new
				// selected position.
				ArrayList<FloorData> floorDatas = new ArrayList<FloorData>();
				floorDatas.addAll(floorAdapter.getFloorDatas());
				floorAdapter.notifyDataSetChange(floorDatas, position);
				floor = floorAdapter.getFloorDatas().get(position).getName();
				// Passes the fields just updated; the parameters of applySelectedFloor shadow
				// them.
				applySelectedFloor(terminal, floor);
			}
		});
	}
	/**
	 * 获取某一航站楼所对应的position
	 * @param terminalDatas
	 * @param terminal
	 * @return
	 */
	private int getSelectedTerminalPosition(ArrayList<TerminalData> terminalDatas,String terminal){
		// Returns the first terminal whose name equals the argument, or 0. The argument must be
		// non-null.
		for (int i=0,length=terminalDatas.size();i<length;i++) {
			if(terminal.equals(terminalDatas.get(i).getName())){
				return i;
			}
		}
		return 0;
	}
	/**
	 * 获取某一楼层所对应的position
	 * @param floorDatas
	 * @param floor
	 * @return
	 */
	private int getSelectedFloorPosition(ArrayList<FloorData> floorDatas,String floor){
		// Returns the first floor whose name equals the argument, or 0, which is the "所有楼层" row.
		for (int i=0,length=floorDatas.size();i<length;i++) {
			if(floor.equals(floorDatas.get(i).getName())){
				return i;
			}
		}
		return 0;
	}

	/**
	 * 应用航站楼和楼层
	 * @param terminal
	 * @param floor
	 */
	private void applySelectedFloor(String terminal,String floor) {
		// The all-terminals row wins over any floor. An all-floors pick shows "terminal-所有", and
		// any other pick shows "terminal-floor".
		if ("航站楼".equals(terminal)) {
			switchFloorTv.setText("航站楼-所有");
		} else if ("所有楼层".equals(floor)) {
			switchFloorTv.setText(terminal + "-所有");
		} else {
			switchFloorTv.setText(terminal + "-" + floor);
		}
		// Only called from the floor click handler, after switchFloor has created switchWindow.
		switchWindow.dismiss();
	}
}
