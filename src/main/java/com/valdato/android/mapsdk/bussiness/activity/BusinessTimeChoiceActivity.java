/*
 * Lets the user pick a check-in and a check-out date and time on three wheels (day, hour, minute)
 * and returns both as date, space, HH:mm strings in the result Intent. onCreate has to build
 * things in a fixed order: the layout views, then the hour, minute and day arrays, then the wheels
 * placed in the layout, then their adapters, then the listeners. The fields checkInTime and
 * leaveTime hold the two current choices, and checkedId says which of them the wheels edit.
 * Tapping a row selects it and moves the wheels to its stored time. Each finished scroll writes
 * the wheels back into the selected string, and OK checks both strings before returning them.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.model.WheelDate;
import com.valdato.android.mapsdk.bussiness.util.DateHelper;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.views.ArrayWheelAdapter;
import com.valdato.android.mapsdk.bussiness.views.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeMap;

/**
 * 商务住宿入住离店时间选择界面类
 * 
 *
 */
public class BusinessTimeChoiceActivity extends BaseActivity {
	
	/** 结果码 */
	public static final int RESULT_CODE_CHOICE_TIME = 0;
	
	/** 入住id */
	private static final int CHECKIN_ID = 0;
	
	/** 离店id  */
	private static final int LEAVE_ID = 1;
	
	/** 可见条目数目 */
	private static final int VISIBLE_ITEM_COUNT = 5;
	
	/** 源日期集合 */
	private ArrayList<WheelDate> wheelDates;
	
	/** 入住时间、离店时间 */
	private String checkInTime, leaveTime;
	
	/** 小时集合、分钟集合、天集合 */
	private String hours[], mins[], days[];
	
	/** 入住日期、入住时间、离店日期、离店时间文本 */
	private TextView checkInDayTv, checkInTimeTv, leaveDayTv, leaveTimeTv;
	
	/** 入住日期、入住时间、离店日期、离店时间布局 */
	private View checkInTimeView, leaveTimeView;
	
	/** 时间选择按钮 */
	private Button okBtn;
	
	/**
	 * Container from the layout into which createViews adds the three wheels, in the order day,
	 * hour, minute.
	 */
	private LinearLayout linearLayout;
	
	/** 选中入住或离店的id */
	private int checkedId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceUtil.getLayoutId(this, "palm360_activity_business_time_choice"));
		// The order matters because createViews needs linearLayout from initView, and
		// initiWheelView needs the wheels from createViews and the arrays from initData; listeners
		// are attached only once the wheels exist.
		initView();
		initData();
		createViews();
		initiWheelView();
		setListeners();
		
		Intent intent = getIntent();
		// Falls back to the check-in row when the extra is absent.
		checkedId = intent.getIntExtra("checkedId", CHECKIN_ID);
		checkInTime = intent.getStringExtra("checkInTime");
		leaveTime = intent.getStringExtra("leaveTime");
		// This runs before the defaults below are built, so either time may still be null here;
		// setCheckedView then leaves the wheels where initiWheelView put them.
		setCheckedView(checkedId);
		// A missing or empty value for either time replaces both: check-in becomes now and
		// check-out one hour later, with the hour add rolling into the next day after 23:00.
		if(checkInTime == null || leaveTime == null || "".equals(checkInTime) || "".equals(leaveTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String defaultCheckInDate = sdf.format(Calendar.getInstance().getTime());
			Calendar c = Calendar.getInstance();
			c.add(Calendar.HOUR_OF_DAY, 1);
			String  defaultLiaveTime = sdf.format(c.getTime());
			checkInTime = defaultCheckInDate;
			leaveTime = defaultLiaveTime;
			// The fixed layout puts the date in characters 0 to 9, the hour in 11 to 12 and the
			// minute in 14 to 15, so for a value ending in 09:05, substring(11, 13) is 09 and
			// substring(14, 16) is 05; updateTimeView reads only the WheelDate's date string, so
			// its second value can be null.
			WheelDate defWheelDate = new WheelDate(defaultCheckInDate.substring(0, 10), null);
			WheelDate defLeaveWheelDate = new WheelDate(defaultLiaveTime.substring(0, 10), null);
			updateTimeView(CHECKIN_ID, defWheelDate, defaultCheckInDate.substring(11, 13), defaultCheckInDate.substring(14, 16));
			updateTimeView(LEAVE_ID, defLeaveWheelDate, defaultLiaveTime.substring(11, 13), defaultLiaveTime.substring(14, 16));
		} else {
			// One WheelDate serves both rows, because updateTimeView reads its date string at once
			// and keeps only the string it builds.
			WheelDate wheelDate = new WheelDate();
			// The passed strings are assumed to follow the same substring layout as the defaults.
			if(checkedId == CHECKIN_ID) {
				setWheelsCurrentItems(checkInTime);
			}else if(checkedId == LEAVE_ID) {
				setWheelsCurrentItems(leaveTime);
			}
			wheelDate.setDateStr(checkInTime.substring(0, 10));
			updateTimeView(CHECKIN_ID, wheelDate, checkInTime.substring(11, 13), checkInTime.substring(14, 16));
			wheelDate.setDateStr(leaveTime.substring(0, 10));
			updateTimeView(LEAVE_ID, wheelDate, leaveTime.substring(11, 13), leaveTime.substring(14, 16));
		}
	}
	
	/**
	 * 初始化界面
	 * 
	 */
	private void initView() {
		// Back closes the screen without calling setResult.
		findViewById(ResourceUtil.getId(this, "palm360_btn_back")).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						popActivity();
					}
				});
		linearLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "palm360_parentLayout"));
		checkInTimeView = findViewById(ResourceUtil.getId(this, "palm360_check_in_time_rl"));
		leaveTimeView = findViewById(ResourceUtil.getId(this, "palm360_leave_time_rl"));
		checkInDayTv = (TextView) findViewById(ResourceUtil.getId(this, "palm360_checkin_day_tv"));
		checkInTimeTv = (TextView) findViewById(ResourceUtil.getId(this, "palm360_checkin_time_tv"));
		leaveDayTv = (TextView) findViewById(ResourceUtil.getId(this, "palm360_leave_day_tv"));
		leaveTimeTv = (TextView) findViewById(ResourceUtil.getId(this, "palm360_leave_time_tv"));
		okBtn = (Button) findViewById(ResourceUtil.getId(this, "palm360_btn_ok"));
	}
	
	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		// Padded to two digits so that index i holds minute i and every built time string keeps a
		// fixed width, which the substring offsets and the string comparisons in the OK handler
		// depend on.
		mins = new String[60];
		for(int i=0; i<mins.length; i++){
			if(i<10) {
				mins[i]="0"+i;
			}else{
				mins[i]=String.valueOf(i);
			}
		}
		
		// Same padding, so index i is hour i and a Calendar hour can be used directly as a wheel
		// index.
		hours = new String[24];
		for(int i=0; i<hours.length; i++){
			if(i<10) {
				hours[i]="0"+i;
			}else{
				hours[i]=String.valueOf(i);
			}
		}
		wheelDates = new ArrayList<WheelDate>();
		// TreeMap iterates its keys in ascending order, so days[i], the shown text, lines up with
		// wheelDates.get(i), which holds the key and the text, and a day wheel index selects that
		// entry.
		TreeMap<String, String> dates = DateHelper.getDates(6);
		days = new String[dates.size()];
		Set<String> set = dates.keySet();
		int index=0;
		for(String key:set) {
			String value = dates.get(key);
			days[index++] = value;
			WheelDate wheelDate = new WheelDate(key, value);
			wheelDates.add(wheelDate);
		}
	}
	
	/**
	 * 初始化滚动控件
	 */
	private WheelView hourWhell = null, minuteWhell = null, dayWhell = null;
	private void initiWheelView() {
		// Minute and hour wheels wrap around and are set to the current minute and hour as
		// indices, since index equals value; the day wheel does not wrap and starts on the
		// lowest-keyed date.
		ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(mins);
		minuteWhell.setAdapter(minuteAdapter);
		minuteWhell.setVisibleItems(VISIBLE_ITEM_COUNT);
		minuteWhell.setCyclic(true);
		minuteWhell.setCurrentItem(Calendar.getInstance().get(Calendar.MINUTE));
		
		ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(hours);
		hourWhell.setAdapter(hourAdapter);
		hourWhell.setVisibleItems(VISIBLE_ITEM_COUNT);
		hourWhell.setCyclic(true);
		hourWhell.setCurrentItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		
		ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(days);
		dayWhell.setAdapter(dayAdapter);
		dayWhell.setVisibleItems(VISIBLE_ITEM_COUNT);
		dayWhell.setCyclic(false);
		dayWhell.setCurrentItem(0);
		
	}
	
	/** 构建滚动控件 */
	private void createViews() {
		DisplayMetrics outMetrics =new DisplayMetrics();  
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
		// The width minus 20 px is split into 5/9 for days and 2/9 each for hours and minutes; the
		// division comes first, so 1060 px gives 1060/9 = 117, then 585, 234 and 234, with 7 px
		// lost to rounding.
		int screenWidth = outMetrics.widthPixels - 20;// 获取屏幕的宽度

		dayWhell = new WheelView(this);
		dayWhell.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/9*5, ViewGroup.LayoutParams.WRAP_CONTENT));
		hourWhell = new WheelView(this);
		hourWhell.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/9*2, ViewGroup.LayoutParams.WRAP_CONTENT));
		minuteWhell = new WheelView(this);
		minuteWhell.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/9*2, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		linearLayout.addView(dayWhell);
		linearLayout.addView(hourWhell);
		linearLayout.addView(minuteWhell);
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		/** 入住控件点击监听 */
		checkInTimeView.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View arg0) {
						// 0 and 1 are the values of CHECKIN_ID and LEAVE_ID.
						setCheckedView(0);
					}
				});
		
		/** 离店控件点击监听 */
		leaveTimeView.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						setCheckedView(1);
					}
				});
		
		/** 滚轮滚动监听 */
		WheelView.OnWheelScrollListener wheelScrollListener = new WheelView.OnWheelScrollListener(){
			public void onScrollingStarted(WheelView wheel) {
				
			}
			// One listener serves all three wheels: whichever wheel stops, all three current
			// indices are read and written into the row named by checkedId.
			public void onScrollingFinished(WheelView wheel) {
				updateTimeView(checkedId, wheelDates.get(dayWhell.getCurrentItem()), 
						hours[hourWhell.getCurrentItem()], mins[minuteWhell.getCurrentItem()]);
			}
		};
		dayWhell.addScrollingListener(wheelScrollListener);
		hourWhell.addScrollingListener(wheelScrollListener);
		minuteWhell.addScrollingListener(wheelScrollListener);
		
		/** 时间选择按钮点击监听 */
		okBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				//判断入住时间不能早于当前时间
				if(checkInTime.compareTo(DateHelper.getNowDateWithHm()) < 0){
					showInfo("入住时间不能早于当前时间！");
					return;
				}
				
				//判断入住时间不能晚于离店时间
				if(checkInTime.compareTo(leaveTime) >= 0) {
					showInfo(getResources().getString(
							ResourceUtil.getStringId(BusinessTimeChoiceActivity.this, "palm360_info_checkInTimeSholdEarlyThanLeaveTime")));
					return;
				}
				
				// The result uses the same extra keys that onCreate reads, so a caller can pass
				// them back to reopen the screen with this choice.
				Intent data = new Intent();
				data.putExtra("checkInTime", checkInTime);
				data.putExtra("leaveTime", leaveTime);
				setResult(BusinessTimeChoiceActivity.RESULT_CODE_CHOICE_TIME, data);
				popActivity();
			}
		});
	}

	
	/**
	 * 设置选中时间的滚动条当前值
	 * 
	 * @param timeStr
	 */
	private void setWheelsCurrentItems(String timeStr) {
		// The first ten characters are matched against the wheelDates keys, and with no match the
		// day wheel keeps its position; if parsing fails, the calendar keeps the current time and
		// the hour and minute wheels move to now.
		String date = timeStr.substring(0, 10);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(timeStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		for(int i=0; i<wheelDates.size(); i++) {
			if(date.equals(wheelDates.get(i).getDateStr())) {
				dayWhell.setCurrentItem(i);
				break;
			}
		}
		hourWhell.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		minuteWhell.setCurrentItem(calendar.get(Calendar.MINUTE));
	}


	/**
	 * 设置当前显示的视图 
	 *
	 */
	private void setCheckedView(int id) {
		// An id other than CHECKIN_ID or LEAVE_ID only sets checkedId and changes no background.
		checkedId = id;
		// The selected row turns yellow and the other white, and the wheels jump to the selected
		// row's stored time so that scrolling edits it from there.
		switch(id) {
		case CHECKIN_ID:
			if(checkInTime != null) {
				setWheelsCurrentItems(checkInTime);
			}
			leaveTimeView.setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_bg_white"));
			checkInTimeView.setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_bg_yellow"));
			break;
		case LEAVE_ID:
			if(leaveTime != null) {
				setWheelsCurrentItems(leaveTime);
			}
			checkInTimeView.setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_bg_white"));
			leaveTimeView.setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_bg_yellow"));
			break;
		}
	}

	/**
	 * 滚动条停止滚动后更新当前的视图及孪生数据
	 * 
	 * @param checkedId 当前选中的是入住还是离店的控件
	 * @param wheelDate 日期滚动条
	 * @param hour	小时滚动条
	 * @param min	分钟滚动条
	 */
	private void updateTimeView(int checkedId, WheelDate wheelDate, String hour, String min) {
		// Uses the parameter rather than the checkedId field, so onCreate can fill both rows; any
		// other id changes nothing, and hour 14 with minute 30 stores the date followed by "
		// 14:30".
		switch(checkedId) {
		case CHECKIN_ID:
			checkInTime = wheelDate.getDateStr() + " " + hour + ":" + min;
			checkInDayTv.setText(DateHelper.dateStrSwitchToDetail(wheelDate.getDateStr()));
			checkInTimeTv.setText(hour + ":" + min);
			break;
		case LEAVE_ID:
			leaveTime = wheelDate.getDateStr() + " " + hour + ":" + min;
			leaveDayTv.setText(DateHelper.dateStrSwitchToDetail(wheelDate.getDateStr()));
			leaveTimeTv.setText(hour + ":" + min);
			break;
		}
	}
}
