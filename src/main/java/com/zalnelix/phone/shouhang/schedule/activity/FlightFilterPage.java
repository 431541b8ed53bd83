/*
 * Lets the user set five flight filter conditions, opens FlightFilterDetailPage for each one, and
 * on confirm returns the flights that match. init reads the current conditions and the full flight
 * list airItemsCopy from the intent. It builds the candidate values for plane type, airline and
 * airports with ScheduleUtils.filterFlightList and shows each condition in its label. onClick
 * starts the detail page with one request code per condition, and onActivityResult stores the
 * returned value and refreshes that label. filter rebuilds airItems from airItemsCopy and returns
 * a result only when at least one flight matches. Restore default resets every condition to "不限"
 * except cabin, which goes back to cabinCopy.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.schedule.bean.AirItem;
import com.zalnelix.phone.shouhang.schedule.util.ScheduleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订票-航班列表页-筛选
 * 
 */

public class FlightFilterPage extends BaseActivity implements View.OnClickListener {
	/**
	 * Each request code pairs one detail page launch with its branch in onActivityResult.
	 */
	private static final int REQ_FILTER_TIME = 1000; // 时间筛选
	private static final int REQ_FILTER_AIRPORT = 1001; // 机场筛选
	private static final int REQ_FILTER_PLANE_STYLE = 1002; // 机型筛选
	private static final int REQ_FILTER_CABIN = 1003; // 舱位筛选
	private static final int REQ_FILTER_AIRLINE = 1004; // 航空公司筛选

	private static final String TAG = "FlightFilterPage";

	/**
	 * init replaces all of these with intent extras, and getStringExtra yields null for an absent
	 * extra, so the caller must pass every one of them.
	 */
	private String time = "不限"; // 时间点
	private String orgAirport = "不限"; // 起飞机场
	private String dstAirport = "不限"; // 到达机场
	private String planeStyle = "不限"; // 机型
	private String cabin = "不限"; // 舱位
	/**
	 * The cabin value that restore default goes back to, instead of "不限".
	 */
	private String cabinCopy = "不限"; // 为了点恢复默认按钮时需要使用的一个复制品
	private String airline = "不限"; // 航空公司

	private TextView tvFilterTime; // 筛选-时间点
	private TextView tvFilterAirport; // 筛选-机场
	private TextView tvFilterPlaneStyle; // 筛选-机型
	private TextView tvFilterCabin; // 筛选-舱位
	private TextView tvFilterAirline; // 筛选-航空公司

	private Button btnRestoreDefault; // 恢复默认
	private Button btnOk; // 确认

	/**
	 * airItems is the result list that filter and restore default rebuild. airItemsCopy is the
	 * full list from the caller and is never modified here.
	 */
	private List<AirItem> airItems;
	private List<AirItem> airItemsCopy;

	private ArrayList<String> orgAirports; // 起飞机场
	private ArrayList<String> dstAirports; // 到达机场
	private ArrayList<String> planeStyles; // 机型
	private ArrayList<String> airlines; // 航空公司

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_flight_filter_layout);
		ViewUtils.inject(this);
		initTitleBackView();
		setTitle(R.string.schedule_filter);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		Intent gIntent = getIntent();
		time = gIntent.getStringExtra("time");
		orgAirport = gIntent.getStringExtra("orgAirport");
		dstAirport = gIntent.getStringExtra("dstAirport");
		planeStyle = gIntent.getStringExtra("planeStyle");
		cabin = gIntent.getStringExtra("cabin");
		cabinCopy = gIntent.getStringExtra("cabinCopy");
		airline = gIntent.getStringExtra("airline");

		airItems = new ArrayList<AirItem>();
		airItemsCopy = (ArrayList<AirItem>) gIntent.getSerializableExtra("airItemsCopy");

		// Each key names the flight field to gather. The lists are sent to the detail pages as
		// their rows.
		planeStyles = ScheduleUtils.filterFlightList(airItemsCopy, "planeStyle");
		airlines = ScheduleUtils.filterFlightList(airItemsCopy, "airline");
		orgAirports = ScheduleUtils.filterFlightList(airItemsCopy, "orgAirport");
		dstAirports = ScheduleUtils.filterFlightList(airItemsCopy, "dstAirport");

		tvFilterTime = (TextView) findViewById(R.id.tvFilterTime);
		tvFilterAirport = (TextView) findViewById(R.id.tvFilterAirport);
		tvFilterPlaneStyle = (TextView) findViewById(R.id.tvFilterPlaneStyle);
		tvFilterCabin = (TextView) findViewById(R.id.tvFilterCabin);
		tvFilterAirline = (TextView) findViewById(R.id.tvFilterAirline);
		btnRestoreDefault = (Button) findViewById(R.id.btnRestoreDefault);
		btnOk = (Button) findViewById(R.id.btnOk);

		tvFilterTime.setText(time);
		tvFilterAirport.setText(orgAirport + "-" + dstAirport);
		tvFilterPlaneStyle.setText(planeStyle);
		// The cabin codes "Y" and "C" are shown as their localized labels. Any other value is
		// shown as it is.
		if (cabin.equals("Y")) {
			tvFilterCabin.setText(R.string.schedule_economy_class);
		} else if (cabin.equals("C")) {
			tvFilterCabin.setText(R.string.schedule_first_and_business_class);
		} else {
			tvFilterCabin.setText(cabin);
		}
		tvFilterAirline.setText(airline);

		tvFilterTime.setOnClickListener(this);
		tvFilterAirport.setOnClickListener(this);
		tvFilterPlaneStyle.setOnClickListener(this);
		tvFilterCabin.setOnClickListener(this);
		tvFilterAirline.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnRestoreDefault.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent serves every case. Only the cases that open the detail page give it a target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvFilterTime: // 筛选-时间点
			intent.setClass(FlightFilterPage.this, FlightFilterDetailPage.class);
			intent.putExtra("flag", "time");
			intent.putExtra("filterCondition", time);
			baseStartActivityForResult(intent, REQ_FILTER_TIME);
			break;
		case R.id.tvFilterAirport: // 筛选-机场
			intent.setClass(FlightFilterPage.this, FlightFilterDetailPage.class);
			intent.putExtra("flag", "airport");
			intent.putExtra("orgAirports", orgAirports);
			intent.putExtra("dstAirports", dstAirports);
			intent.putExtra("orgAirport", orgAirport);
			intent.putExtra("dstAirport", dstAirport);
			// Both city names come from the first flight, so this needs airItemsCopy to hold at
			// least one item.
			intent.putExtra("orgCity", airItemsCopy.get(0).orgCity); // 随便取一个对象的所在城市就可以了
			intent.putExtra("dstCity", airItemsCopy.get(0).dstCity); // 同上
			baseStartActivityForResult(intent, REQ_FILTER_AIRPORT);
			break;
		case R.id.tvFilterPlaneStyle: // 筛选-机型
			intent.setClass(FlightFilterPage.this, FlightFilterDetailPage.class);
			intent.putExtra("flag", "planeStyle");
			intent.putExtra("filterCondition", planeStyle);
			intent.putExtra("texts", planeStyles); // 此属性在二级页面需要另外添加一个条目“不限”
			baseStartActivityForResult(intent, REQ_FILTER_PLANE_STYLE);
			break;
		case R.id.tvFilterCabin: // 筛选-舱位
			intent.setClass(FlightFilterPage.this, FlightFilterDetailPage.class);
			intent.putExtra("flag", "cabin");
			// No texts extra is sent: the detail page builds the two cabin rows itself from string
			// resources.
			intent.putExtra("filterCondition", cabin);
			baseStartActivityForResult(intent, REQ_FILTER_CABIN);
			break;
		case R.id.tvFilterAirline: // 筛选-航空公司
			intent.setClass(FlightFilterPage.this, FlightFilterDetailPage.class);
			intent.putExtra("flag", "airline");
			intent.putExtra("filterCondition", airline);
			intent.putExtra("texts", airlines); // 此属性在二级页面需要另外添加一个条目“不限”
			baseStartActivityForResult(intent, REQ_FILTER_AIRLINE);
			break;
		case R.id.btnOk: // 确认
			filter();
			break;
		case R.id.btnRestoreDefault: // 恢复默认
			time = "不限";
			orgAirport = "不限";
			dstAirport = "不限";
			planeStyle = "不限";
			airline = "不限";
			// Cabin is restored to the value passed in as cabinCopy, not to "不限".
			cabin = cabinCopy;

			tvFilterTime.setText(time);
			tvFilterAirport.setText(orgAirport + "-" + dstAirport);
			tvFilterPlaneStyle.setText(planeStyle);
			if (cabin.equals("Y")) {
				tvFilterCabin.setText(R.string.schedule_economy_class);
			} else if (cabin.equals("C")) {
				tvFilterCabin.setText(R.string.schedule_first_and_business_class);
			} else {
				tvFilterCabin.setText(cabin);
			}
			tvFilterAirline.setText(airline);
			// Restoring refills airItems with the full list but does not finish; a result is only
			// returned through filter.
			airItems.clear();
			airItems.addAll(airItemsCopy);
			break;
		}
	}

	/**
	 * 根据筛选条件进行航班筛选
	 */
	private void filter() {
		// Every run starts again from the full list, so an earlier filter never narrows a later
		// one.
		airItems.clear();
		for (AirItem airItem : airItemsCopy) {
			boolean timeIsAccord = false;
			boolean orgAirportIsAccord = false;
			boolean dstAirportIsAccord = false;
			boolean planeStyleIsAccord = false;
			boolean airlineIsAccord = false;

			// The time part is whatever follows the first space in takeoffDateTime. It is compared
			// as a string against the range with inclusive bounds. Example: "07:30" against
			// "06:00-12:00" gives "07:30" >= "06:00" and <= "12:00", so the flight matches.
			// "12:00" matches both the 06-12 and the 12-18 range.
			String currentDepartTime = airItem.takeoffDateTime.split(" ")[1];
			if (time.equals("不限") || (currentDepartTime.compareTo(time.split("-")[0]) >= 0 && currentDepartTime.compareTo(time.split("-")[1]) <= 0)) {
				timeIsAccord = true;
			}
			// The airport, plane-type and airline checks look only at the first segment of each
			// item, the arrival airport at the last one.
			if (orgAirport.equals("不限") || airItem.airSegments.get(0).orgAirp.equals(orgAirport)) {
				orgAirportIsAccord = true;
			}
			if (dstAirport.equals("不限") || airItem.airSegments.get(airItem.airSegments.size() - 1).dstAirp.equals(dstAirport)) {
				dstAirportIsAccord = true;
			}
			if (planeStyle.equals("不限") || airItem.airSegments.get(0).planeStyle.equals(planeStyle)) {
				planeStyleIsAccord = true;
			}
			if (airline.equals("不限") || airItem.airSegments.get(0).airline.equals(airline)) {
				airlineIsAccord = true;
			}
			// A flight is kept only when all five checks pass. Cabin is never tested here; it is
			// only passed back to the caller.
			if (timeIsAccord && orgAirportIsAccord && dstAirportIsAccord && planeStyleIsAccord && airlineIsAccord) {
				airItems.add(airItem);
			}
		}

		// An empty result shows a toast and keeps the page open, so the user can loosen the
		// conditions.
		if (airItems.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra("time", time);
			intent.putExtra("orgAirport", orgAirport);
			intent.putExtra("dstAirport", dstAirport);
			intent.putExtra("planeStyle", planeStyle);
			intent.putExtra("cabin", cabin);
			intent.putExtra("airline", airline);
			// The cast holds because init creates airItems as an ArrayList.
			intent.putExtra("airItems", (ArrayList<AirItem>) airItems);
			setResult(RESULT_OK, intent);
			baseFinish();
		} else {
			toastShort(R.string.schedule_filter_error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled detail page leaves the stored condition and its label unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_FILTER_TIME) { // 筛选-时间点
				time = data.getStringExtra("filterCondition");
				tvFilterTime.setText(time);
			} else if (requestCode == REQ_FILTER_AIRPORT) { // 筛选-机场
				orgAirport = data.getStringExtra("orgAirport");
				dstAirport = data.getStringExtra("dstAirport");
				tvFilterAirport.setText(orgAirport + "-" + dstAirport);
			} else if (requestCode == REQ_FILTER_PLANE_STYLE) { // 筛选-机型
				planeStyle = data.getStringExtra("filterCondition");
				tvFilterPlaneStyle.setText(planeStyle);
			} else if (requestCode == REQ_FILTER_CABIN) { // 筛选-舱位
				// The detail page returns the tapped row text, so after this cabin holds a label
				// string rather than a code such as "Y".
				cabin = data.getStringExtra("filterCondition");
				tvFilterCabin.setText(cabin);
			} else if (requestCode == REQ_FILTER_AIRLINE) { // 筛选-航空公司
				airline = data.getStringExtra("filterCondition");
				tvFilterAirline.setText(airline);
			}
		}
	}
}
