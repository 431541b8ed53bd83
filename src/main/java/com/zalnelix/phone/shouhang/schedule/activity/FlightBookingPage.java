/*
 * Collects the conditions for a flight search (departure and arrival airports, one-way or round
 * trip, dates, cabin class and passenger counts) and then opens the flight list page with them.
 * Each choice is stored in a field and also mirrored into the GlobalContext singleton, so
 * reopening the page can restore the last search. The city selector, date picker and passenger
 * selector pages report back through onActivityResult, which routes by request code. Airport codes
 * used in a search go into two comma-joined history strings in SharedPreferences; these are read
 * at startup and handed to the city selector.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.util.DateUtils;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 航班预定页
 */
public class FlightBookingPage extends BaseActivity implements OnClickListener {

	private final String TAG = FlightBookingPage.class.getSimpleName();
	/**
	 * Request codes tell onActivityResult which child page answered. The two city codes both open
	 * the city selector, so only the code separates a departure pick from an arrival pick.
	 */
	private static final int REQ_SELECT_DEPART_CITY = 1000;
	private static final int REQ_SELECT_ARRIVAL_CITY = 1001;
	private static final int REQ_SELECT_DATE = 1002;
	private static final int REQ_SELECT_PASSENGER = 1003;
	/**
	 * Name of the preferences file. Its keys "history_city_dom" and "history_city_inter" hold
	 * comma-joined airport codes.
	 */
	private static final String SP_HISTORY_CITY = "history_city";
	/**
	 * Set to the departure or arrival code just before the city selector is launched, and passed
	 * as that launch's request code.
	 */
	private int REQ_SELECT_CITY;
	private Button btnOneWay, btnRoundTrip, btnExchange, btnSelect;
	private TextView tvDepartCity, tvArrivalCity, tvDepartDate, tvReturnDate, tvClass, tvDepartWeek, tvReturnWeek,
			tvPassenger;
	private String titleText;
	private String airportCode;
	/**
	 * Parallel arrays: index 0 is economy with type "Y", and index 1 is first/business with type
	 * "C". The class dialog uses one index into both.
	 */
	private String[] classStrs, classTypes;
	private LinearLayout llDateLine;
	private RelativeLayout rlDepartCity, rlArrivalCity, rlDepartDate, rlReturnDate, rlClass, rlPassenger;
	private SharedPreferences sharedPreferences;
	private GlobalContext global;
	private AirportBean departCity, arrivalCity;
	private AirportBean locationAirportBean;
	/**
	 * The domestic flags decide which history list a searched airport joins and whether the search
	 * is marked international. They default to domestic.
	 */
	private boolean isDomestic = true, departIsDomestic = true, arrivalIsDomestic = true;
	/**
	 * Passenger counts are kept as digit strings because they are shown and forwarded as text.
	 * They are parsed with Integer.parseInt only when the passenger selector opens.
	 */
	public String aduPassengerNum = "1", chdPassengerNum = "0";
	private String tripType = "OW", cabinType = "Y"; // 当前订票条件
	private String today;
	/**
	 * The calendars are the source of the dates, and departDate/returnDate are their yyyy-MM-dd
	 * strings. Every date update below sets both together.
	 */
	private Calendar departCalendar, returnCalendar;
	private final String DATE_FORMAT = "yyyy-MM-dd";
	private String departDate, returnDate;
	private SharedPreferences.Editor editor;
	/**
	 * Filled from preferences in init and extended by saveHistoryCity. Both lists go to the city
	 * selector on each launch.
	 */
	private ArrayList<String> domHistoryAirportCodes = new ArrayList<String>(), interHistoryAirportCodes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_flight_booking_layout);
		ViewUtils.inject(this);
		initTitleBackView(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(FlightBookingPage.this, "0booking-0-back");
				onBack(view);
			}

		});
		initHomeBackView(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(FlightBookingPage.this, "0booking-0-home");
				onHomeClick(view);
			}
		});

		initTelView();
		setTitle(R.string.schedule_flight_booking);
		// init looks up views with findViewById, so it must run after setContentView.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the page state in layers. Defaults come first (tomorrow and the day after, one adult,
	 * the located city), then previously chosen airports. Finally either the "special" intent
	 * values or the rest of the saved global state apply. Last of all, it fills the date views and
	 * wires the click listeners.
	 */
	private void init() {
		sharedPreferences = getSharedPreferences(SP_HISTORY_CITY, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		global = GlobalContext.getInstance();
		classStrs = new String[] { getString(R.string.schedule_economy_class), getString(R.string.schedule_first_and_business_class) };
		classTypes = new String[] { "Y", "C" };
		departCalendar = Calendar.getInstance();
		returnCalendar = Calendar.getInstance();
		today = DateUtils.calendar2String(departCalendar, DATE_FORMAT);
		// Calendar is lenient by default, so adding one to the day rolls across months. The 31st
		// plus one becomes the 1st of the next month.
		departCalendar.set(Calendar.DATE, departCalendar.get(Calendar.DATE) + 1);
		returnCalendar.set(Calendar.DATE, returnCalendar.get(Calendar.DATE) + 2);
		departDate = DateUtils.calendar2String(departCalendar, DATE_FORMAT);
		returnDate = DateUtils.calendar2String(returnCalendar, DATE_FORMAT);

		Intent gIntent = getIntent();

		btnOneWay = (Button) findViewById(R.id.btnOneWay);
		btnRoundTrip = (Button) findViewById(R.id.btnRoundTrip);
		btnExchange = (Button) findViewById(R.id.btnExchange);
		btnSelect = (Button) findViewById(R.id.btnSelect);

		tvDepartCity = (TextView) findViewById(R.id.tvDepartCity);
		tvArrivalCity = (TextView) findViewById(R.id.tvArrivalCity);
		tvDepartDate = (TextView) findViewById(R.id.tvDepartDate);
		tvReturnDate = (TextView) findViewById(R.id.tvReturnDate);
		tvDepartWeek = (TextView) findViewById(R.id.tvDepartWeek);
		tvReturnWeek = (TextView) findViewById(R.id.tvReturnWeek);
		tvClass = (TextView) findViewById(R.id.tvClass);
		tvPassenger = (TextView) findViewById(R.id.tvPassenger);

		llDateLine = (LinearLayout) findViewById(R.id.llDateLine);

		rlDepartCity = (RelativeLayout) findViewById(R.id.rlDepartCity);
		rlArrivalCity = (RelativeLayout) findViewById(R.id.rlArrivalCity);
		rlDepartDate = (RelativeLayout) findViewById(R.id.rlDepartDate);
		rlReturnDate = (RelativeLayout) findViewById(R.id.rlReturnDate);
		rlClass = (RelativeLayout) findViewById(R.id.rlClass);
		rlPassenger = (RelativeLayout) findViewById(R.id.rlPassenger);

		// The located city becomes the default departure. Without a located airport bean, only the
		// city name is known and the code field is empty. That lets the arrival result below
		// replace it with a real located airport.
		if (global.locationCity != null) {
			if (global.locationAirportBean != null) {
				departCity = global.locationAirportBean;
			} else {
				departCity = new AirportBean("", global.locationCity, "", "", "", "", "", "", "");
			}
			tvDepartCity.setText(departCity.airportCity);
		}

		// Runs after the location default, so an airport chosen on an earlier visit wins over the
		// location.
		if (global.departAirportBean != null) {
			departCity = global.departAirportBean;
			tvDepartCity.setText(departCity.airportCity);
		}
		if (global.arrivalAirportBean != null) {
			arrivalCity = global.arrivalAirportBean;
			tvArrivalCity.setText(arrivalCity.airportCity);
		}

		// Default label for one adult and no child. The restore branch below overwrites it with
		// the saved counts.
		tvPassenger.setText(getString(R.string.schedule_adult) + "1人 " + getString(R.string.schedule_child) + "0人");

		// Loads both history lists before any city selector can be launched, because those
		// launches pass the lists along.
		readHistoryCity(false);
		readHistoryCity(true);

		// With the extra "special", the passed names and codes become the route. This page's fresh
		// defaults are then pushed into global, resetting trip type, cabin, dates and counts, and
		// both ends are marked domestic. A non-null value other than "special" changes nothing and
		// skips the restore branch.
		String special = gIntent.getStringExtra("special");
		if (special != null) {
			if (special.equals("special")) {
				String departCityName = gIntent.getStringExtra("departCity");
				String arrivalCityName = gIntent.getStringExtra("arrivalCity");
				String departCityCode = gIntent.getStringExtra("departCityCode");
				String arrivalCityCode = gIntent.getStringExtra("arrivalCityCode");

				departCity = new AirportBean(departCityCode, departCityName, "", "", "", "", "", "", "");
				arrivalCity = new AirportBean(arrivalCityCode, arrivalCityName, "", "", "", "", "", "", "");
				tvDepartCity.setText(departCityName);
				tvArrivalCity.setText(arrivalCityName);
				global.setDepartAirportBean(departCity);
				global.setArrivalAirportBean(arrivalCity);
				global.tripType = tripType;
				global.cabinType = cabinType;
				global.departCalendar = departCalendar;
				global.returnCalendar = returnCalendar;
				global.aduPassengerNum = aduPassengerNum;
				global.chdPassengerNum = chdPassengerNum;
				global.departIsDomestic = true;
				global.arrivalIsDomestic = true;
			}
		} else {
			// Restores the trip type and repeats the button styling and return-row visibility that
			// the one-way and round-trip clicks apply.
			if (global.tripType != null) {
				tripType = global.tripType;
				if (global.tripType.equalsIgnoreCase("OW")) {
					btnOneWay.setBackgroundResource(R.drawable.round_top_button_white);
					btnOneWay.setTextColor(getResources().getColor(R.color.orange));
					btnRoundTrip.setBackgroundResource(R.drawable.round_top_button_orange);
					btnRoundTrip.setTextColor(Color.WHITE);
					llDateLine.setVisibility(View.GONE);
					rlReturnDate.setVisibility(View.GONE);
				} else {
					btnOneWay.setBackgroundResource(R.drawable.round_top_button_orange);
					btnOneWay.setTextColor(Color.WHITE);
					btnRoundTrip.setBackgroundResource(R.drawable.round_top_button_white);
					btnRoundTrip.setTextColor(getResources().getColor(R.color.orange));
					llDateLine.setVisibility(View.VISIBLE);
					rlReturnDate.setVisibility(View.VISIBLE);
				}
			}
			if (global.cabinType != null) {
				cabinType = global.cabinType;
				if (cabinType.equalsIgnoreCase("Y")) {
					tvClass.setText(classStrs[0]);
				} else {
					tvClass.setText(classStrs[1]);
				}
			}
			aduPassengerNum = global.aduPassengerNum;
			chdPassengerNum = global.chdPassengerNum;
			tvPassenger.setText(getString(R.string.schedule_adult) + aduPassengerNum + "人 " + getString(R.string.schedule_child)
					+ chdPassengerNum + "人");
			// A saved calendar replaces the default, and its string is rebuilt so the two stay in
			// step.
			if (global.departCalendar != null) {
				departCalendar = global.departCalendar;
				departDate = DateUtils.calendar2String(departCalendar, DATE_FORMAT);
			}
			if (global.returnCalendar != null) {
				returnCalendar = global.returnCalendar;
				returnDate = DateUtils.calendar2String(returnCalendar, DATE_FORMAT);
			}
			departIsDomestic = global.departIsDomestic;
			arrivalIsDomestic = global.arrivalIsDomestic;

		}
		// Runs after both branches, so whichever source won is what gets displayed.
		tvDepartDate.setText(departDate);
		tvReturnDate.setText(returnDate);
		tvDepartWeek.setText(DateUtils.getWeekString(this, departCalendar));
		tvReturnWeek.setText(DateUtils.getWeekString(this, returnCalendar));

		btnOneWay.setOnClickListener(this);
		btnRoundTrip.setOnClickListener(this);
		btnExchange.setOnClickListener(this);
		btnSelect.setOnClickListener(this);

		rlDepartCity.setOnClickListener(this);
		rlArrivalCity.setOnClickListener(this);
		rlDepartDate.setOnClickListener(this);
		rlReturnDate.setOnClickListener(this);
		rlClass.setOnClickListener(this);
		rlPassenger.setOnClickListener(this);
	}

	/**
	 * Handles every button and row registered in init, dispatching on view id. Each choice is
	 * written to the field and to global so that a later visit restores it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// One-way hides the return row and its divider. returnDate is still kept and still sent
		// with the search.
		case R.id.btnOneWay:
			MobclickAgent.onEvent(this, "0booking-0-oneway");
			btnOneWay.setBackgroundResource(R.drawable.round_top_button_white);
			btnOneWay.setTextColor(getResources().getColor(R.color.orange));
			btnRoundTrip.setBackgroundResource(R.drawable.round_top_button_orange);
			btnRoundTrip.setTextColor(Color.WHITE);
			tripType = "OW";
			global.tripType = tripType;
			llDateLine.setVisibility(View.GONE);
			rlReturnDate.setVisibility(View.GONE);
			break;
		case R.id.btnRoundTrip:
			MobclickAgent.onEvent(this, "0booking-0-return");
			btnOneWay.setBackgroundResource(R.drawable.round_top_button_orange);
			btnOneWay.setTextColor(Color.WHITE);
			btnRoundTrip.setBackgroundResource(R.drawable.round_top_button_white);
			btnRoundTrip.setTextColor(getResources().getColor(R.color.orange));
			tripType = "RT";
			global.tripType = tripType;
			llDateLine.setVisibility(View.VISIBLE);
			rlReturnDate.setVisibility(View.VISIBLE);
			break;
		// Swaps only when both ends are chosen. The domestic flags swap too, so history saving and
		// the international flag keep following each airport.
		case R.id.btnExchange:
			if ((departCity != null) && (arrivalCity != null)) {
				MobclickAgent.onEvent(this, "0booking-0-switchcity");
				AirportBean temp = departCity;
				departCity = arrivalCity;
				arrivalCity = temp;
				
				boolean bool = departIsDomestic;
				departIsDomestic = arrivalIsDomestic;
				arrivalIsDomestic = bool;
				global.setDepartAirportBean(departCity);
				global.setArrivalAirportBean(arrivalCity);
				tvDepartCity.setText(departCity.airportCity);
				tvArrivalCity.setText(arrivalCity.airportCity);
			}
			break;
		// Opens the city selector with the current code, domestic flag and both history lists. The
		// result returns under REQ_SELECT_DEPART_CITY.
		case R.id.rlDepartCity: {
			MobclickAgent.onEvent(this, "0booking-0-ChooseAirport");
			titleText = getString(R.string.schedule_city_selector);
			isDomestic = departIsDomestic;
			if (departCity != null) {
				airportCode = departCity.airportCode;
			} else {
				airportCode = null;
			}
			REQ_SELECT_CITY = REQ_SELECT_DEPART_CITY;

			Intent intent = new Intent(this, CitySelectorPage.class);
			intent.putExtra("titleText", titleText);
			intent.putExtra("airportCode", airportCode);
			intent.putExtra("isDomestic", isDomestic);
			intent.putExtra("domHistoryAirportCodes", domHistoryAirportCodes);
			intent.putExtra("interHistoryAirportCodes", interHistoryAirportCodes);
			baseStartActivityForResult(intent, REQ_SELECT_CITY);
			break;
		}
		case R.id.rlArrivalCity: {
			MobclickAgent.onEvent(this, "0booking-0-ChooseAirport");
			titleText = getString(R.string.schedule_city_selector);
			isDomestic = arrivalIsDomestic;
			if (arrivalCity != null) {
				airportCode = arrivalCity.airportCode;
			} else {
				airportCode = null;
			}
			REQ_SELECT_CITY = REQ_SELECT_ARRIVAL_CITY;

			Intent intent = new Intent(this, CitySelectorPage.class);
			intent.putExtra("titleText", titleText);
			intent.putExtra("airportCode", airportCode);
			intent.putExtra("isDomestic", isDomestic);
			intent.putExtra("domHistoryAirportCodes", domHistoryAirportCodes);
			intent.putExtra("interHistoryAirportCodes", interHistoryAirportCodes);
			baseStartActivityForResult(intent, REQ_SELECT_CITY);
			break;
		}
		// Both calendars are sent so the picker sees the whole trip. dateType says which date is
		// being edited.
		case R.id.rlDepartDate: {
			MobclickAgent.onEvent(this, "0booking-0-date");
			Intent intent = new Intent(FlightBookingPage.this, DatePickerPage.class);
			intent.putExtra("dateType", "depart");
			intent.putExtra("tripType", tripType);
			intent.putExtra("departCalendar", departCalendar);
			intent.putExtra("returnCalendar", returnCalendar);
			baseStartActivityForResult(intent, REQ_SELECT_DATE);
			break;
		}
		case R.id.rlReturnDate: {
			MobclickAgent.onEvent(this, "0booking-0-date");
			Intent intent = new Intent(FlightBookingPage.this, DatePickerPage.class);
			intent.putExtra("dateType", "return");
			intent.putExtra("tripType", tripType);
			intent.putExtra("returnCalendar", returnCalendar);
			intent.putExtra("departCalendar", departCalendar);
			baseStartActivityForResult(intent, REQ_SELECT_DATE);
			break;
		}
		// The chosen index maps the label and the type together: which = 1 gives the
		// first/business label and cabin "C".
		case R.id.rlClass:
			AlertDialog.Builder builder = new AlertDialog.Builder(FlightBookingPage.this);
			builder.setItems(classStrs, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					tvClass.setText(classStrs[which]);
					cabinType = classTypes[which];
					global.cabinType = classTypes[which];
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		// The counts must be digit strings here, or parseInt throws NumberFormatException.
		case R.id.rlPassenger: {
			MobclickAgent.onEvent(this, "0booking-0-number");
			Intent intent = new Intent(this, PassengerNumberSelectorPage.class);
			intent.putExtra("adtNum", Integer.parseInt(aduPassengerNum));
			intent.putExtra("chdNum", Integer.parseInt(chdPassengerNum));
			baseStartActivityForResult(intent, REQ_SELECT_PASSENGER);
			break;
		}
		// Checks run in order: departure set, arrival set, then codes that differ ignoring case.
		// For example, "PEK" against "pek" shows the same-city error.
		case R.id.btnSelect:
			if (departCity == null) {
				toastShort(R.string.schedule_depart_city_hint);
			} else if (arrivalCity == null) {
				toastShort(R.string.schedule_arrival_city_hint);
			} else if (departCity.airportCode.equalsIgnoreCase(arrivalCity.airportCode)) {
				toastShort(R.string.schedule_city_error);
			} else {
				MobclickAgent.onEvent(this, "0booking-1-List");
				Intent intent = new Intent(this, FlightListPage.class);
				intent.putExtra("departCity", departCity);
				intent.putExtra("arrivalCity", arrivalCity);
				intent.putExtra("departDate", departDate);
				intent.putExtra("returnDate", returnDate);
				intent.putExtra("tripType", tripType);
				intent.putExtra("cabinType", cabinType);
				intent.putExtra("aduPassengerNum", aduPassengerNum);
				intent.putExtra("chdPassengerNum", chdPassengerNum);
				// True when either end is international, e.g. a domestic departure with an
				// international arrival.
				intent.putExtra("isInter", !departIsDomestic || !arrivalIsDomestic ? true : false);

				baseStartActivity(intent);
				// Runs after the list page starts, recording both searched airports.
				saveHistoryCity();
			}
			break;
		}
	}

	/**
	 * Only RESULT_OK is handled, so a cancelled child page leaves every field unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_SELECT_DEPART_CITY:
				// A missing extra counts as domestic. The flag reaches global even when no bean
				// comes back, but the label and global bean change only for a non-null bean.
				departIsDomestic = data.getBooleanExtra("isDomestic", true);
				departCity = (AirportBean) data.getSerializableExtra("AirportBean");
				global.departIsDomestic = departIsDomestic;
				if (departCity != null) {
					global.setDepartAirportBean(departCity);
					tvDepartCity.setText(departCity.airportCity);
				}
				break;
			case REQ_SELECT_ARRIVAL_CITY:
				arrivalIsDomestic = data.getBooleanExtra("isDomestic", true);
				arrivalCity = (AirportBean) data.getSerializableExtra("AirportBean");
				global.arrivalIsDomestic = arrivalIsDomestic;
				// The located airport is taken from the first arrival result that carries one and
				// is then kept. It fills the departure only when no departure or departure code
				// has been set.
				if (locationAirportBean == null) {
					locationAirportBean = (AirportBean) data.getSerializableExtra("locationAirportBean");
					if (locationAirportBean != null) {
						// use the located airport as departure when none has been chosen yet
						if (departCity == null || departCity.airportCode == null || departCity.airportCode.equals("")) {
							departCity = (AirportBean) data.getSerializableExtra("locationAirportBean");
							global.setDepartAirportBean(departCity);
							tvDepartCity.setText(departCity.airportCity);
						}
					}
				}
				if (arrivalCity != null) {
					global.setArrivalAirportBean(arrivalCity);
					tvArrivalCity.setText(arrivalCity.airportCity);
				}
				break;
			case REQ_SELECT_PASSENGER:
				// Expects "adults,children", so "2,1" yields adults "2" and children "1".
				String[] passengers = data.getStringExtra("passengerNum").split(",");
				aduPassengerNum = passengers[0];
				chdPassengerNum = passengers[1];
				global.aduPassengerNum = passengers[0];
				global.chdPassengerNum = passengers[1];
				tvPassenger.setText(getString(R.string.schedule_adult) + aduPassengerNum + "人 " + getString(R.string.schedule_child)
						+ chdPassengerNum + "人");
				break;
			case REQ_SELECT_DATE:
				// The departure date always comes back, whichever date row was tapped.
				departDate = data.getStringExtra("departDate");
				departCalendar = DateUtils.string2Calendar(departDate, DATE_FORMAT);
				global.departCalendar = departCalendar;
				tvDepartDate.setText(departDate);
				tvDepartWeek.setText(DateUtils.getWeekString(this, departCalendar));

				// In one-way mode, a return that is not after the new departure is moved to
				// departure plus two days, keeping it valid if round trip is chosen later. The
				// string comparison works because zero-padded yyyy-MM-dd sorts like the dates:
				// departing on the 10th with a return on the 10th moves the return to the 12th.
				if (tripType.equalsIgnoreCase("OW")) {
					if (departDate.compareTo(returnDate) >= 0) {
						returnCalendar = DateUtils.string2Calendar(departDate, DATE_FORMAT);
						returnCalendar.set(Calendar.DATE, returnCalendar.get(Calendar.DATE) + 2);
						global.returnCalendar = returnCalendar;
						returnDate = DateUtils.calendar2String(returnCalendar, DATE_FORMAT);
						tvReturnDate.setText(returnDate);
						tvReturnWeek.setText(DateUtils.getWeekString(this, returnCalendar));
					}
				} else {
					// In round-trip mode the picker returns both dates, and the return date is
					// taken as given.
					returnDate = data.getStringExtra("returnDate");
					returnCalendar = DateUtils.string2Calendar(returnDate, DATE_FORMAT);
					global.returnCalendar = returnCalendar;
					tvReturnDate.setText(returnDate);
					tvReturnWeek.setText(DateUtils.getWeekString(this, returnCalendar));
				}
				break;
			}
		}
	}

	/**
	 * Handles departure and then arrival. Each code goes to the domestic or international list by
	 * its flag and is skipped if already present, ignoring case. New codes are added both in
	 * memory and in preferences. btnSelect guarantees that both ends are set before this runs.
	 */
	private void saveHistoryCity() { // 保存历史城市
		boolean isAdd;
		if (departIsDomestic) {
			isAdd = true;
			for (String airportCode : domHistoryAirportCodes) {
				if (departCity.airportCode.equalsIgnoreCase(airportCode)) {
					isAdd = false;
					break;
				}
			}
			if (isAdd) {
				domHistoryAirportCodes.add(departCity.airportCode);
				saveHistoryCity(departCity.airportCode, false);
			}
		} else {
			isAdd = true;
			for (String airportCode : interHistoryAirportCodes) {
				if (departCity.airportCode.equalsIgnoreCase(airportCode)) {
					isAdd = false;
					break;
				}
			}
			if (isAdd) {
				interHistoryAirportCodes.add(departCity.airportCode);
				saveHistoryCity(departCity.airportCode, true);
			}
		}
		if (arrivalIsDomestic) {
			isAdd = true;
			for (String airportCode : domHistoryAirportCodes) {
				if (arrivalCity.airportCode.equalsIgnoreCase(airportCode)) {
					isAdd = false;
					break;
				}
			}
			if (isAdd) {
				domHistoryAirportCodes.add(arrivalCity.airportCode);
				saveHistoryCity(arrivalCity.airportCode, false);
			}
		} else {
			isAdd = true;
			for (String airportCode : interHistoryAirportCodes) {
				if (arrivalCity.airportCode.equalsIgnoreCase(airportCode)) {
					isAdd = false;
					break;
				}
			}
			if (isAdd) {
				interHistoryAirportCodes.add(arrivalCity.airportCode);
				saveHistoryCity(arrivalCity.airportCode, true);
			}
		}
	}

	/**
	 * Appends one code to the stored comma string, with no leading comma for the first entry. An
	 * empty string plus "PEK" gives "PEK", and adding "SHA" then gives "PEK,SHA".
	 */
	private void saveHistoryCity(String airportCode, boolean isInter) {
		if (isInter) {
			String airportCodes = sharedPreferences.getString("history_city_inter", "");
			if (airportCodes.equals("")) {
				airportCodes += airportCode;
			} else {
				airportCodes += ("," + airportCode);
			}
			editor.putString("history_city_inter", airportCodes);
		} else {
			String airportCodes = sharedPreferences.getString("history_city_dom", "");
			if (airportCodes.equals("")) {
				airportCodes += airportCode;
			} else {
				airportCodes += ("," + airportCode);
			}
			editor.putString("history_city_dom", airportCodes);
		}
		// commit writes synchronously, so the history is on disk before the next read.
		editor.commit();
	}

	/**
	 * Splits the stored comma string into the matching in-memory list. An empty value adds
	 * nothing. Entries are appended, so each list is read once, from init.
	 */
	private void readHistoryCity(boolean isInter) {
		String airportCodes;
		if (isInter) {
			airportCodes = sharedPreferences.getString("history_city_inter", "");
			System.out.println("国际历史城市：" + airportCodes);
		} else {
			airportCodes = sharedPreferences.getString("history_city_dom", "");
			System.out.println("国内历史城市：" + airportCodes);
		}
		if (airportCodes != null && !airportCodes.equals("")) {
			String[] codes = airportCodes.split(",");
			for (String airportCode : codes) {
				if (isInter) {
					interHistoryAirportCodes.add(airportCode);
				} else {
					domHistoryAirportCodes.add(airportCode);
				}
			}
		}
	}
}
