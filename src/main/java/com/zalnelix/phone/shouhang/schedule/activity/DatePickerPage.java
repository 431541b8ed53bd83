/*
 * Lets the user pick a departure date on a calendar and, for any trip that isn't one-way, a return
 * date too, then returns the choice as yyyy-MM-dd strings in the result intent. The starting
 * calendars, the trip type and which date to edit arrive as intent extras. intiCalendar turns them
 * into month-day, year and weekday labels and wires the picker's listeners, and initDatePicker
 * sets the visible range and the highlighted date. The shared flag isSetDepartDate decides whether
 * a tap edits departure or return. The two header tabs set that flag, and a departure pick
 * switches it to return. A one-way pick, or an accepted return pick, closes the page.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.timessquare.CalendarPickerView;
import com.zalnelix.phone.shouhang.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择时间
 */
public class DatePickerPage extends BaseActivity implements OnClickListener {
	private TextView tvDepartDate,tvDepartYear,tvDepartWeek,tvReturnDate,tvReturnYear,tvReturnWeek;
	private CalendarPickerView calendarPickerView;

	private String departDate;
	private String returnDate;
	private Date minDate;
	private Calendar departCalendar;
	private Calendar returnCalendar;
	/**
	 * Upper bound of the picker's range, built in intiCalendar from the departure date.
	 */
	private Calendar sixMonth;
	private String tripType;
	private String dateType;
	private RelativeLayout rlSelectDepartDate,rlSelectReturnDate;
	private LinearLayout llSelectDate;
	private String departMonth;
	private String departYear;
	private String returnMonth;
	private String returnYear;
	private String departWeek;
	private String returnWeek;
	/**
	 * True while taps set the departure date, false while they set the return date; read by the
	 * date listener and initDatePicker.
	 */
	private boolean isSetDepartDate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_picker_layout);
		ViewUtils.inject(this);
		initTitleBackView();
		setTitle(R.string.schedule_choose_date);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		departCalendar = (Calendar) intent.getSerializableExtra("departCalendar");
		returnCalendar = (Calendar) intent.getSerializableExtra("returnCalendar");
		tripType = getIntent().getStringExtra("tripType");
		dateType = getIntent().getStringExtra("dateType");
		// Must run before the header labels are set below, because it fills departMonth,
		// departYear, departWeek and the return equivalents from the two calendars.
		intiCalendar();
		llSelectDate=(LinearLayout) findViewById(R.id.llSelectDate);
		rlSelectDepartDate = (RelativeLayout) findViewById(R.id.rlSelectDepartDate);
		rlSelectReturnDate = (RelativeLayout) findViewById(R.id.rlSelectReturnDate);
		tvDepartDate = (TextView) findViewById(R.id.tvDepartDate);
		tvDepartYear = (TextView) findViewById(R.id.tvDepartYear);
		tvDepartWeek= (TextView) findViewById(R.id.tvDepartWeek);
		tvReturnDate= (TextView) findViewById(R.id.tvReturnDate);
		tvReturnYear= (TextView) findViewById(R.id.tvReturnYear);
		tvReturnWeek= (TextView) findViewById(R.id.tvReturnWeek);
		//单程
		if(tripType==null||tripType.equalsIgnoreCase("OW")){
			llSelectDate.setVisibility(View.GONE);
		}
		//往返
		else{
			llSelectDate.setVisibility(View.VISIBLE);
			// dateType picks the tab that starts active; any other value leaves isSetDepartDate at
			// its default true and leaves both tab backgrounds unchanged.
			if (dateType.equalsIgnoreCase("depart")) {
				isSetDepartDate = true;
				rlSelectDepartDate.setBackgroundResource(R.drawable.bg_depart_date_selected);
				rlSelectReturnDate.setBackgroundResource(R.drawable.bg_return_date_normal);
			}else if (dateType.equalsIgnoreCase("return")) {
				isSetDepartDate = false;
				rlSelectDepartDate.setBackgroundResource(R.drawable.bg_depart_date_normal);
				rlSelectReturnDate.setBackgroundResource(R.drawable.bg_return_date_selected);
			}
			tvDepartDate.setText(departMonth);
			tvDepartYear.setText(departYear);
			tvDepartWeek.setText(departWeek);
			tvReturnDate.setText(returnMonth);
			tvReturnYear.setText(returnYear);
			tvReturnWeek.setText(returnWeek);
		}
		// Called after the flag is settled, so the picker highlights the date that belongs to the
		// active tab.
		initDatePicker();
		rlSelectDepartDate.setOnClickListener(this);
		rlSelectReturnDate.setOnClickListener(this);
	}

	private void intiCalendar() {
		departDate = DateUtils.calendar2String(departCalendar, "yyyy-MM-dd");
		// Splitting a yyyy-MM-dd string on '-' gives year, month and day at indexes 0, 1 and 2,
		// which build labels like MM月dd日 and yyyy年.
		String[] departDates=departDate.split("-");
		departMonth=departDates[1]+"月"+departDates[2]+"日";
		departYear=departDates[0]+"年";
		departWeek=DateUtils.getWeekString(this, departCalendar);
		
		returnDate = DateUtils.calendar2String(returnCalendar, "yyyy-MM-dd");
		String[] returnDates=returnDate.split("-");
		returnMonth=returnDates[1]+"月"+returnDates[2]+"日";
		returnYear=returnDates[0]+"年";
		returnWeek=DateUtils.getWeekString(this, returnCalendar);
		
		// Cloned so that moving the range end leaves departCalendar untouched.
		sixMonth = (Calendar) departCalendar.clone();
		sixMonth.add(Calendar.MONTH, 12);
		// A day one past the month's maximum rolls over to the 1st of the next month under
		// Calendar's default lenient mode. A departure on the 15th therefore gives a range end on
		// the 1st of the thirteenth month after it.
		sixMonth.set(Calendar.DAY_OF_MONTH, sixMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
		calendarPickerView = (CalendarPickerView) findViewById(R.id.calendar_view);
		// The range starts at the current moment, so earlier days fall outside the picker.
		minDate = new Date();
		calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			
			@Override
			public void onDateSelected(Date date) {
				// One-way: the tapped date becomes the departure and the page returns only
				// departDate.
				if (tripType==null||tripType.equalsIgnoreCase("OW")) {
					departCalendar.setTime(date);
					departDate = DateUtils.calendar2String(departCalendar, "yyyy-MM-dd");
					Intent data = new Intent();
					data.putExtra("departDate", departDate);
					setResult(RESULT_OK, data);
					baseFinish();
				}
				//往返
				else{
					if (isSetDepartDate) {
						departCalendar.setTime(date);
						departDate = DateUtils.calendar2String(departCalendar, "yyyy-MM-dd");
						String[] departDates=departDate.split("-");
						departMonth=departDates[1]+"月"+departDates[2]+"日";
						departYear=departDates[0]+"年";
						departWeek=DateUtils.getWeekString(DatePickerPage.this, departCalendar);
						
						tvDepartDate.setText(departMonth);
						tvDepartYear.setText(departYear);
						tvDepartWeek.setText(departWeek);
						//起飞时间大于返回时间，返回时间自动加2天
						if (departDate.compareTo(returnDate) > 0) {
							returnCalendar = DateUtils.string2Calendar(departDate, "yyyy-MM-dd");
							returnCalendar.set(Calendar.DATE, returnCalendar.get(Calendar.DATE ) + 2);
							returnDate = DateUtils.calendar2String(returnCalendar, "yyyy-MM-dd");
							
							String[] returnDates=returnDate.split("-");
							returnMonth=returnDates[1]+"月"+returnDates[2]+"日";
							returnYear=returnDates[0]+"年";
							returnWeek=DateUtils.getWeekString(DatePickerPage.this, returnCalendar);
							tvReturnDate.setText(returnMonth);
							tvReturnYear.setText(returnYear);
							tvReturnWeek.setText(returnWeek);
						}
						// Redraws the new selection (and the range, for RT), then switches to
						// return editing so the next tap sets the return date.
						initDatePicker();
						isSetDepartDate = false;
						rlSelectDepartDate.setBackgroundResource(R.drawable.bg_depart_date_normal);
						rlSelectReturnDate.setBackgroundResource(R.drawable.bg_return_date_selected);
					} else {
						//保存原返回日期，选择无效时恢复
						int tempYear=returnCalendar.get(Calendar.YEAR);
						int tempMonth=returnCalendar.get(Calendar.MONTH);
						int tempDay=returnCalendar.get(Calendar.DATE);
						
						returnCalendar.setTime(date);
						returnDate = DateUtils.calendar2String(returnCalendar, "yyyy-MM-dd");
						//返回时间不早于起飞时间才有意义
						if (returnDate.compareTo(departDate) >= 0) {
							
							String[] returnDates=returnDate.split("-");
							returnMonth=returnDates[1]+"月"+returnDates[2]+"日";
							returnYear=returnDates[0]+"年";
							returnWeek=DateUtils.getWeekString(DatePickerPage.this, returnCalendar);
							tvReturnDate.setText(returnMonth);
							tvReturnYear.setText(returnYear);
							tvReturnWeek.setText(returnWeek);
							
							Intent data = new Intent();
							data.putExtra("departDate", departDate);
							data.putExtra("returnDate", returnDate);						
							setResult(RESULT_OK, data);
							baseFinish();
						}else {
							// A rejected return restores the previous date and shows a warning;
							// the page stays open in return mode.
							returnCalendar.set(tempYear, tempMonth, tempDay);
							returnDate = DateUtils.calendar2String(returnCalendar, "yyyy-MM-dd");
							toastShort(R.string.schedule_select_date_warn2);
						}
					}
				}


			}
		});
		calendarPickerView.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {

			@Override
			public boolean isDateSelectable(Date date) {
				// Every date passes this filter, so the invalid-date listener below has nothing to
				// handle.
				return true;
			}
		});
		calendarPickerView.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
			
			@Override
			public void onInvalidDateSelected(Date date) {
			}
		});
	}

	/**
	 * Re-applied on start, after each departure pick and on each tab click. It pushes both
	 * calendars into the picker, then re-inits it over minDate to sixMonth.
	 */
	private void initDatePicker() {
		calendarPickerView.setDepartCalendar(departCalendar);
		//往返
		if (returnCalendar != null && "RT".equalsIgnoreCase(tripType)) {
			calendarPickerView.setReturnCalendar(returnCalendar);
			calendarPickerView.setDateBetweenFilter(new CalendarPickerView.DateBetweenFilter() {

				@Override
				public boolean isDateBetween(Date date) {
					// Strict comparisons leave out both endpoints. The comparison includes time of
					// day, since it uses the calendars' full Date values.
					if (date.compareTo(departCalendar.getTime()) > 0 && date.compareTo(returnCalendar.getTime()) < 0) {
						return true;
					}
					return false;
				}
			});
		}
		calendarPickerView.setDatePromotionFilter(new CalendarPickerView.DatePromotionFilter() {

			@Override
			public boolean isDatePromotion(Date date) {
				return false;
			}
		});
		//选择去程时间
		if (isSetDepartDate) {
			// The highlighted date follows the active tab.
			calendarPickerView.init(minDate, sixMonth.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(departCalendar.getTime());
		}else{
			calendarPickerView.init(minDate, sixMonth.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(returnCalendar.getTime());
		}

	}

	@Override 
	public void onClick(View v) {
		// Each tab sets the flag and swaps the backgrounds, then re-inits the picker so its
		// selection matches that tab.
		switch (v.getId()) {
		case R.id.rlSelectDepartDate:
			isSetDepartDate = true;
			rlSelectDepartDate.setBackgroundResource(R.drawable.bg_depart_date_selected);
			rlSelectReturnDate.setBackgroundResource(R.drawable.bg_return_date_normal);
			initDatePicker();
			break;
		case R.id.rlSelectReturnDate:
			isSetDepartDate = false;
			rlSelectDepartDate.setBackgroundResource(R.drawable.bg_depart_date_normal);
			rlSelectReturnDate.setBackgroundResource(R.drawable.bg_return_date_selected);
			initDatePicker();
			break;
		default:
			break;
		}
	}

}
