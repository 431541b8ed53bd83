/*
 * Lets the user look up flight status in one of two ways: by route, with a departure city, an
 * arrival city and a date, or by flight number and a date. It then opens FlightDynamicDetail and
 * passes the chosen values as intent extras. At start-up it reads comma-separated history airport
 * codes from shared preferences and pre-fills the cities from the GlobalContext singleton;
 * whenever CitySelectorPage returns a city, the bean is also handed to that singleton. The
 * addressButtonClick flag, flipped by the two tab buttons, decides which inputs submitButtonClick
 * checks and which extras it sends. Each of the two date spinners writes its own cleaned date
 * string: nowTimeStr1 for route mode and nowTimeStr2 for flight-number mode.
 */
package com.zalnelix.phone.shouhang.flightDynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.schedule.activity.CitySelectorPage;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FlightDynamicIndex extends BaseActivity {
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.date_layout)
	RelativeLayout date_layout;
	@ViewInject(R.id.spinner1)
	Spinner spinner1;
	@ViewInject(R.id.spinner2)
	Spinner spinner2;
	
	
	//可选日期列表，从今天起共7天
	private String date_type[] = null;

	/**
	 * Each spinner initializer reassigns this field, so after onCreate it points at spinner2's
	 * adapter; spinner1 keeps its own adapter through setAdapter.
	 */
	private ArrayAdapter<String> adapter = null;

	/**
	 * Holds the date for flight-number mode as yyyy-MM-dd. It stays empty until spinner2 reports a
	 * selection, and submit refuses to go on while it is empty.
	 */
	String nowTimeStr2 = null;

	@ViewInject(R.id.address_button)
	Button address_button;
	@ViewInject(R.id.flightno_button)
	Button flightno_button;
	@ViewInject(R.id.flight_no_edit)
	EditText flight_no_edit;
	
	@ViewInject(R.id.layout1)
	RelativeLayout layout1;
	@ViewInject(R.id.layout2)
	LinearLayout layout2;
	@ViewInject(R.id.layout3)
	RelativeLayout layout3;
	

	@ViewInject(R.id.from_textView)
	TextView from_textView;
	@ViewInject(R.id.to_textView)
	TextView to_textView;


	@ViewInject(R.id.from_layout)
	RelativeLayout from_layout;

	@ViewInject(R.id.to_layout)
	RelativeLayout to_layout;
	@ViewInject(R.id.flight_no_layout)
	RelativeLayout flight_no_layout;
	
	private GlobalContext global;

	@ViewInject(R.id.swap_button)
	Button swap_button;

	private SharedPreferences sharedPreferences;

	/**
	 * ViewUtils.inject must run before any injected view is used. layout2 is hidden last so the
	 * screen opens in route mode, which matches the initial true value of addressButtonClick.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_dynamic_index);
		ViewUtils.inject(this);
		// 返回按钮功能
		initTitleBackView();
		// 主页按钮
		initHomeBackView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(FlightDynamicIndex.this, "0Dynamic-1-home");	
				onHomeClick(v);
			}
		});
		// 电话委托
		initTelView();
		// 标题名称
		setTitle(R.string.dynamic_flight_status);
		
		initview();
		initSpinner1();
		initSpinner2();
		layout2.setVisibility(View.GONE);
	}

	
	/**
	 * sharedPreferences must be assigned before readHistoryCity reads it. Later assignments win: a
	 * departure built from the located city is replaced by global.ddepartAirportBean when that is
	 * set.
	 */
	public void initview() {
		global = GlobalContext.getInstance();
		//历史城市
		sharedPreferences = getSharedPreferences(SP_HISTORY_CITY, MODE_PRIVATE);
		readHistoryCity(false);
		readHistoryCity(true);
		//定位城市
		if(global.locationCity!=null){
			//如果全局位置信息不为空，取得城市具体信息
			if(global.locationAirportBean!=null){
				ddepartCity = global.locationAirportBean;
			}
			else{//如果全局位置信息为空，创建新的城市对象
				// A city built only from the located name has no airport code yet, so dpt stays
				// empty and submit asks for a departure city.
				ddepartCity =  new AirportBean("",global.locationCity, "", "", "", "", "", "","");
			}
			from_textView.setText(ddepartCity.airportCity);
			dpt = ddepartCity.airportCode;
		}
		//出发城市或到达城市
		if(global.ddepartAirportBean!=null){
			ddepartCity = global.ddepartAirportBean;
			dpt = ddepartCity.airportCode;
			from_textView.setText(ddepartCity.airportCity);
		}
		if(global.darrivalAirportBean!=null){
			darrivalCity = global.darrivalAirportBean;
			to_textView.setText(darrivalCity.airportCity);
			arr = darrivalCity.airportCode;
		}
		
	}
	
	
	/**
	 * Switches to route mode: layout1 and layout3 are shown, layout2 is hidden, and the tab
	 * styling is swapped so the active tab is white with orange text.
	 */
	@OnClick(R.id.address_button)
	public void addressButtonClick(View view) {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.VISIBLE);
		address_button
				.setBackgroundResource(R.drawable.round_top_button_white);
		address_button.setTextColor(getResources().getColor(R.color.orange));
		flightno_button
				.setBackgroundResource(R.drawable.round_top_button_orange);
		flightno_button.setTextColor(Color.WHITE);
		addressButtonClick =true;
	}

	/**
	 * Does the reverse of addressButtonClick; with the flag false, submit checks the flight number
	 * and nowTimeStr2 instead of the cities.
	 */
	@OnClick(R.id.flightno_button)
	public void flightNoButtonClick(View view) {
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.GONE);
		address_button
				.setBackgroundResource(R.drawable.round_top_button_orange);
		address_button.setTextColor(Color.WHITE);
		flightno_button
				.setBackgroundResource(R.drawable.round_top_button_white);
		flightno_button.setTextColor(getResources().getColor(R.color.orange));
		addressButtonClick = false;
	}

	/**
	 * Swaps the shown names and the dpt/arr codes together so submit sends what the user sees.
	 * ddepartCity, darrivalCity and the GlobalContext beans are not swapped.
	 */
	@OnClick(R.id.swap_button)
	public void swapButtonClick(View view) {
		if (from_textView.getText()!=null && to_textView.getText()!= null) {
			String mChange = from_textView.getText().toString();
			from_textView.setText(to_textView.getText().toString());
			to_textView.setText(mChange);
			mChange = dpt;
			dpt = arr;
			arr = mChange;
		}
	}

	/**
	 * onActivityResult uses these codes to tell a departure pick from an arrival pick, so the two
	 * must differ.
	 */
	int REQ_FROM_SELECT_CITY = 1000;
	int REQ_TO_SELECT_CITY = 1001;
	/**
	 * Sends the current departure code and both history lists to CitySelectorPage; the result
	 * comes back through onActivityResult under REQ_FROM_SELECT_CITY.
	 */
	@OnClick(R.id.from_layout)
	public void fromLayoutClick(View view) {
		Intent intent = new Intent(this, CitySelectorPage.class);
		intent.putExtra("airportCode", dpt);

		intent.putExtra("domHistoryAirportCodes", domHistoryAirportCodes);
		intent.putExtra("interHistoryAirportCodes", interHistoryAirportCodes);
		startActivityForResult(intent, REQ_FROM_SELECT_CITY);
	}

	@OnClick(R.id.to_layout)
	public void toLayoutClick(View view) {
		Intent intent = new Intent(this, CitySelectorPage.class);
		intent.putExtra("airportCode", arr);
		intent.putExtra("domHistoryAirportCodes", domHistoryAirportCodes);
		intent.putExtra("interHistoryAirportCodes", interHistoryAirportCodes);
		startActivityForResult(intent, REQ_TO_SELECT_CITY);
	}
	String nowTimeStr1;
	/**
	 * Builds seven entries starting from today, each in yyyy-MM-dd form, and adds a space and a
	 * label to the first three. nowTimeStr1 is used as scratch space and then cleared, so it holds
	 * a date only after the selection listener has run.
	 */
	private void initSpinner1(){
		Calendar day = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		nowTimeStr1 = df.format(day.getTime());
		date_type = new String[7];
		date_type[0] = nowTimeStr1 + " " + "今天";
		nowTimeStr1 = "";
		for(int i = 1; i < date_type.length; i++){
			// Advances one calendar day per entry, so a daylight-saving change neither repeats nor
			// skips a date.
			day.add(Calendar.DATE, 1);
			String tmp = df.format(day.getTime());
			String pre = "";
			if(i == 1){
				pre = " " + "明天";
			}else if(i == 2){
				pre = " " + "后天";
			}
			date_type[i] = tmp + pre;
		}
		
		adapter = new ArrayAdapter<String>(FlightDynamicIndex.this,
				R.layout.spinner_item, date_type);

		adapter.setDropDownViewResource(R.layout.spinner_dropdown);

		spinner1.setAdapter(adapter);
		spinner1.setSelection(0);
		
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Removes the labels and all spaces to leave the bare date; for example, an entry
				// of yyyy-MM-dd followed by a space and 明天 becomes yyyy-MM-dd. It reads the
				// date_type field, which by now holds the array from initSpinner2; both arrays are
				// filled the same way, so a given index yields the same text.
				nowTimeStr1 = date_type[arg2];
				if(nowTimeStr1 != null){
 					nowTimeStr1 = nowTimeStr1.replaceAll("今天", "");
 					nowTimeStr1 = nowTimeStr1.replaceAll("明天", "");
 					nowTimeStr1 = nowTimeStr1.replaceAll("后天", "");
 					nowTimeStr1 = nowTimeStr1.replaceAll(" ", "");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	/**
	 * Built the same way as initSpinner1 but feeds spinner2 and nowTimeStr2. It replaces date_type
	 * and adapter, which initSpinner1 also set.
	 */
	private void initSpinner2(){
		Calendar day = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		nowTimeStr2 = df.format(day.getTime());
		date_type = new String[7];
		date_type[0] = nowTimeStr2 + " " + "今天";
		nowTimeStr2 = "";
		for(int i = 1; i < date_type.length; i++){
			day.add(Calendar.DATE, 1);
			String tmp = df.format(day.getTime());
			String pre = "";
			if(i == 1){
				pre = " " + "明天";
			}else if(i == 2){
				pre = " " + "后天";
			}
			date_type[i] = tmp + pre;
		}
		
		adapter = new ArrayAdapter<String>(FlightDynamicIndex.this,
				R.layout.spinner_item, date_type);

		adapter.setDropDownViewResource(R.layout.spinner_dropdown);

		spinner2.setAdapter(adapter);
		spinner2.setSelection(0);
		
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				nowTimeStr2 = date_type[arg2];
				if(nowTimeStr2 != null){
 					nowTimeStr2 = nowTimeStr2.replaceAll("今天", "");
 					nowTimeStr2 = nowTimeStr2.replaceAll("明天", "");
 					nowTimeStr2 = nowTimeStr2.replaceAll("后天", "");
 					nowTimeStr2 = nowTimeStr2.replaceAll(" ", "");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	boolean addressButtonClick=true;//地址点击标志
	/**
	 * Airport codes sent as the dpt and arr extras. They come from GlobalContext, from a selector
	 * result, or from the swap button.
	 */
	String dpt = null;
	String arr = null;
	/**
	 * The checks run in order and stop at the first failure with a toast. In route mode they check
	 * departure, arrival, date, and then that the two codes differ; the equality test is reached
	 * only after dpt is known to be non-null.
	 */
	@OnClick(R.id.submit_button)
    public void submitButtonClick(View view){
		if(addressButtonClick){
			//出发城市
			if(dpt==null || "".equals(dpt)){
				toastShort("请选择出发城市");
				return;
			}
			//到达城市
			if(arr==null || "".equals(arr)){
				toastShort("请选择到达城市");
				return;
			}
			//出发日期
			if(nowTimeStr1==null || "".equals(nowTimeStr1)){
				toastShort("请选择出发日期");
				return;
			}
			//出发城市和到达城市不能重复验证
			if(dpt.equals(arr)){
				toastShort("出发城市和到达城市不能一致");
				return;
			}
			MobclickAgent.onEvent(this, "0Dynamic-2-list");
			Intent intent = new Intent(this, FlightDynamicDetail.class);
			intent.putExtra("dpt", dpt);
			intent.putExtra("arr", arr);
			intent.putExtra("sDate", nowTimeStr1);
			baseStartActivity(intent);
		}else{
			//航班号
			if(flight_no_edit.getText()==null || "".equals(flight_no_edit.getText().toString())){
				toastShort("请填写航班号");
				return;
			}
			//日期
			if(nowTimeStr2==null || "".equals(nowTimeStr2)){
				toastShort("请选择出发日期");
				return;
			}
			MobclickAgent.onEvent(this, "0Dynamic-1-home-Button1");
			MobclickAgent.onEvent(this, "0Dynamic-2-list");
			Intent intent = new Intent(this, FlightDynamicDetail.class);
			intent.putExtra("fno",flight_no_edit.getText().toString());
			intent.putExtra("sDate", nowTimeStr2);
			baseStartActivity(intent);
		}
    	
    }

	String s = null;
	
	private AirportBean ddepartCity;
	private AirportBean darrivalCity;
	
	
	/**
	 * Cancelled results are ignored. A picked city is stored in the matching field and passed to
	 * the GlobalContext setter, and the shown city name and dpt or arr both come from that same
	 * returned bean.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_FROM_SELECT_CITY) {
				AirportBean zhiAirPort;
				zhiAirPort = (AirportBean) data.getSerializableExtra("AirportBean");
				ddepartCity = zhiAirPort;
				global.setdDepartAirportBean(ddepartCity);
				dpt = zhiAirPort.airportCode;
				from_textView.setText(zhiAirPort.airportCity);
				
			} else if (requestCode == REQ_TO_SELECT_CITY) {
				AirportBean zhiAirPort;
				zhiAirPort = (AirportBean) data.getSerializableExtra("AirportBean");
				darrivalCity = zhiAirPort;				
				global.setdArrivalAirportBean(darrivalCity);
				arr = zhiAirPort.airportCode;
				to_textView.setText(zhiAirPort.airportCity);
				
			}
		}
	}

	/**
	 * Names the preferences file that holds history_city_dom and history_city_inter, each a
	 * comma-separated list of airport codes.
	 */
	private static final String SP_HISTORY_CITY = "history_city";
	
	//历史城市
	private ArrayList<String> domHistoryAirportCodes = new ArrayList<String>();
	private ArrayList<String> interHistoryAirportCodes = new ArrayList<String>();
	
	
	//从SharedPreferences文件中读取历史城市
	private void readHistoryCity(boolean isInter){
		String airportCodes="";
		
		//读取国际机票历史城市
		if(isInter){
			
			airportCodes=sharedPreferences.getString("history_city_inter", "");
			System.out.println("国际历史城市：" + airportCodes);
		}else{
			//读取国内机票历史城市
			airportCodes=sharedPreferences.getString("history_city_dom", "");
			System.out.println("国内历史城市：" + airportCodes);
		}
		if(airportCodes ==null||airportCodes.equals(""))
			return;
		
		// String.split drops trailing empty strings but keeps inner ones, so two consecutive
		// commas add an empty code to the list.
		String[] s= airportCodes.split(",");
		for(String airportCode:s){
			if(isInter)
			interHistoryAirportCodes.add(airportCode);
			else
			domHistoryAirportCodes.add(airportCode);
		}
		
	}
}
