/*
 * Shows the flight search results for one route and date. From this list the user can re-search on
 * a neighbouring date, sort, filter, and pick a flight or a single cabin to book. onCreate reads
 * the search from the launching Intent in init, then runs searchFlightList for the list and, on
 * the outbound leg, comparePrice for the lowest price on each of five dates centred on date3. The
 * same activity serves both legs of a round trip: a null uniqueCode means outbound or one-way, and
 * a non-null uniqueCode received in the Intent puts the page in return mode, where it queries the
 * return endpoint and books with both legs' selections. Picking a flight opens the detail page,
 * opens another instance of this page for the return leg, or first sends the user to login and
 * resumes from the remembered row in onActivityResult.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.bean.BaseRequestParams;
import com.zalnelix.phone.shouhang.schedule.bean.AirItem;
import com.zalnelix.phone.shouhang.schedule.bean.AirSegment;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.schedule.bean.Constants;
import com.zalnelix.phone.shouhang.schedule.bean.FlightListResponse;
import com.zalnelix.phone.shouhang.schedule.bean.ProductCabin;
import com.zalnelix.phone.shouhang.schedule.util.JsonUtils;
import com.zalnelix.phone.shouhang.schedule.util.ScheduleUtils;
import com.zalnelix.phone.shouhang.user.activity.UserLogin;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.DateUtils;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班列表页
 */
public class FlightListPage extends BaseActivity implements View.OnClickListener {
    private final String TAG = "FlightListPage";
    /**
     * Request code for the filter page; its OK result replaces airItems and the filter criteria in
     * onActivityResult.
     */
    private static final int REQ_FILTER = 1000;
    /**
     * Request code for the login page; its OK result resumes booking the row saved in
     * currentPosition, using the selection codes stored before login started.
     */
    private static final int REQ_LOGIN = 1001;

    /**
     * Full-page states toggled by searchFlightList: loading_layout while a search runs, and
     * net_error_layout with its text, retry button and image when a search fails or returns no
     * flights.
     */
    private LinearLayout loading_layout;
    private LinearLayout net_error_layout;
    private TextView net_error_text;
    private Button net_error_button;
    private ImageView net_error_imageView;
    private LinearLayout llComparePrice;

    private Button btnSortByTime;
    private Button btnSortByPrice;
    private Button btnFilter;
    private ListView lvFlight;

    /**
     * Five compare-price slots numbered 1 to 5, matching date1 to date5. Each has a clickable
     * layout, a price text, a spinner and a date label, and queryComparePrice and endPriceLoading
     * pick among them by the slot string "1" to "5".
     */
    private LinearLayout llPrice1;
    private LinearLayout llPrice2;
    private LinearLayout llPrice3;
    private LinearLayout llPrice4;
    private LinearLayout llPrice5;
    private TextView tvPrice1;
    private TextView tvPrice2;
    private TextView tvPrice3;
    private TextView tvPrice4;
    private TextView tvPrice5;
    private ProgressBar pbPrice1;
    private ProgressBar pbPrice2;
    private ProgressBar pbPrice3;
    private ProgressBar pbPrice4;
    private ProgressBar pbPrice5;
    private TextView tvDate1;
    private TextView tvDate2;
    private TextView tvDate3;
    private TextView tvDate4;
    private TextView tvDate5;

    /**
     * Last parsed search response. Its uniqueCode is what gets forwarded when a flight is booked,
     * and btnFilter only opens once it is non-null.
     */
    private FlightListResponse flightListResponse;
    private FlightListAdapter adapter;

    /**
     * Rows shown by the adapter, in display order after sorting and filtering. onActivityResult
     * may swap in a different list object; the adapter reads this field on every call, so it
     * follows the swap.
     */
    private List<AirItem> airItems = new ArrayList<AirItem>();
    /**
     * The server's rows as received. The sort calls are never given this list, and it is what the
     * filter page receives, so each filter starts from the full result.
     */
    private List<AirItem> airItemsCopy = new ArrayList<AirItem>();
    /**
     * Row index saved before an unlogged user is sent to login, read back in onActivityResult to
     * book that same flight.
     */
    private int currentPosition = 0;
    /**
     * Counter that tags each searchFlightList call. Callbacks whose captured number no longer
     * equals it belong to a superseded search and return without touching the screen.
     */
    private int searchSeq = 0;

    /**
     * Current direction of each sort button. Each tap flips only its own flag and sorts with the
     * new value, so switching buttons leaves the other button's flag where it was.
     */
    private boolean timeIsUp = false;
    private boolean priceIsUp = false;

    /**
     * Filter criteria exchanged with FlightFilterPage. Each starts as the 不限 label for no
     * restriction and is overwritten by the values the filter page returns.
     */
    private String time = "不限";
    private String orgAirport = "不限";
    private String dstAirport = "不限";
    private String planeStyle = "不限";
    private String cabin = "不限";
    /**
     * cabinCopy keeps the cabin text derived from the searched cabinType and is never updated from
     * the filter result, while cabin is; the filter page receives both.
     */
    private String cabinCopy = "不限";
    private String airline = "不限";

    /**
     * Dates of the price strip as yyyy-MM-dd strings, with date3 as the searched date. They are
     * compared with today and with each other by String.compareTo, which matches calendar order
     * because the format is zero-padded year, month, day.
     */
    private String date1;
    private String date2;
    private String date3;
    private String date4;
    private String date5;
    private String today;

    private boolean isReturnFlight = false;//false为返回指定日期去程，true为指定日期返回程
    //传递参数
    private AirportBean departCity;//出发机场
    private AirportBean arrivalCity;//目的机场
    private String departDate;//出发日期
    private String returnDate;//返回日期
    private String tripType;//单程OW or 往返RT
    private String cabinType;//舱位等级
    private String adultNum;//成人数
    private String childNum;//儿童数
    private boolean isInter;//是否国际
    private String uniqueCode;//往返查询uniqueCode
    private String selectedCabin;//去程选择的舱位
    private String selectedSeg;//去程选择的航段
    private String returnSelectedCabin;//往返选择 的 返程舱位
    private String returnSelectedSeg;//往返选择 的 返程航段

    /**
     * Takeoff time and airport codes of the chosen outbound flight, as sent by the outbound page.
     * They are read only in return mode, where they are forwarded unchanged to the detail page
     * instead of values taken from this page's rows.
     */
    private String takeoffDateTime;
    private String org_2;
    private String dst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_flight_list_layout);
        ViewUtils.inject(this);

        initTitleBackView();
        initHomeBackView();
        initTelView();
        setTitle(R.string.schedule_flight_list);

        // init must run first: it reads the Intent, sets isReturnFlight and date1 to date5, and
        // binds every view that the calls below use.
        init();
        searchFlightList();
        if (!isReturnFlight) {//当航段为返回指定日期返程，则不需查比价
            comparePrice();
        } else {
            // comparePrice never runs in return mode, so the spinners are hidden here; otherwise
            // they would stay visible with nothing to end them.
            pbPrice1.setVisibility(View.GONE);
            pbPrice2.setVisibility(View.GONE);
            pbPrice3.setVisibility(View.GONE);
            pbPrice4.setVisibility(View.GONE);
            pbPrice5.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        // today uses the same pattern as the Intent dates, so the string comparisons in onClick
        // and comparePrice line up.
        today = DateUtils.calendar2String(Calendar.getInstance(), "yyyy-MM-dd");
        Intent gIntent = getIntent();
        departCity = (AirportBean) gIntent.getSerializableExtra("departCity");
        arrivalCity = (AirportBean) gIntent.getSerializableExtra("arrivalCity");
        departDate = gIntent.getStringExtra("departDate");
        returnDate = gIntent.getStringExtra("returnDate");
        tripType = gIntent.getStringExtra("tripType");
        cabinType = gIntent.getStringExtra("cabinType");
        adultNum = gIntent.getStringExtra("aduPassengerNum");
        childNum = gIntent.getStringExtra("chdPassengerNum");
        isInter = gIntent.getBooleanExtra("isInter", false);
        uniqueCode = gIntent.getStringExtra("uniqueCode");
        selectedCabin = gIntent.getStringExtra("selectedCabin");
        selectedSeg = gIntent.getStringExtra("selectedSeg");
        // Both filter cabin fields start from the display text of the searched cabin class.
        cabin = ScheduleUtils.getCabinText(this, cabinType);
        cabinCopy = ScheduleUtils.getCabinText(this, cabinType);

        takeoffDateTime = gIntent.getStringExtra("takeoffDateTime");
        org_2 = gIntent.getStringExtra("org");
        dst = gIntent.getStringExtra("dst");

        // A null uniqueCode means an outbound or one-way search: the title shows the city pair and
        // the strip centres on departDate. A non-null one was put there by this page's round-trip
        // branch, so the title names the return flight and the strip centres on returnDate.
        if (uniqueCode == null) {
            isReturnFlight = false;
            setTitle(departCity.airportCity + "-" + arrivalCity.airportCity);
            date3 = departDate;
        } else {
            isReturnFlight = true;
            setTitle(getString(R.string.schedule_return_flight) + " "
                    + returnDate);
            date3 = returnDate;
        }
        // Each neighbour comes from date3 through DateUtils.queryDateAfter, with an offset of two
        // or one days and the boolean choosing the direction. chooseOtherDate repeats exactly this
        // block when the centre moves.
        date1 = DateUtils.queryDateAfter(date3, "yyyy-MM-dd", 2, false);
        date2 = DateUtils.queryDateAfter(date3, "yyyy-MM-dd", 1, false);
        date4 = DateUtils.queryDateAfter(date3, "yyyy-MM-dd", 1, true);
        date5 = DateUtils.queryDateAfter(date3, "yyyy-MM-dd", 2, true);

        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        net_error_layout = (LinearLayout) findViewById(R.id.net_error_layout);
        net_error_text = (TextView) findViewById(R.id.net_error_text);
        net_error_button = (Button) findViewById(R.id.net_error_button);
        net_error_imageView = (ImageView) findViewById(R.id.net_error_imageView);

        btnSortByTime = (Button) findViewById(R.id.btnSortByTime);
        btnSortByPrice = (Button) findViewById(R.id.btnSortByPrice);
        btnFilter = (Button) findViewById(R.id.btnFilter);
        lvFlight = (ListView) findViewById(R.id.lvFlight);

        llComparePrice = (LinearLayout) findViewById(R.id.llComparePrice);
        llPrice1 = (LinearLayout) findViewById(R.id.llPrice1);
        llPrice2 = (LinearLayout) findViewById(R.id.llPrice2);
        llPrice3 = (LinearLayout) findViewById(R.id.llPrice3);
        llPrice4 = (LinearLayout) findViewById(R.id.llPrice4);
        llPrice5 = (LinearLayout) findViewById(R.id.llPrice5);
        tvPrice1 = (TextView) findViewById(R.id.tvPriceFirst);
        tvPrice2 = (TextView) findViewById(R.id.tvPriceSecond);
        tvPrice3 = (TextView) findViewById(R.id.tvPriceThird);
        tvPrice4 = (TextView) findViewById(R.id.tvPriceFourth);
        tvPrice5 = (TextView) findViewById(R.id.tvPriceFifth);
        pbPrice1 = (ProgressBar) findViewById(R.id.pbPrice1);
        pbPrice2 = (ProgressBar) findViewById(R.id.pbPrice2);
        pbPrice3 = (ProgressBar) findViewById(R.id.pbPrice3);
        pbPrice4 = (ProgressBar) findViewById(R.id.pbPrice4);
        pbPrice5 = (ProgressBar) findViewById(R.id.pbPrice5);
        tvDate1 = (TextView) findViewById(R.id.tvDate1);
        tvDate2 = (TextView) findViewById(R.id.tvDate2);
        tvDate3 = (TextView) findViewById(R.id.tvDate3);
        tvDate4 = (TextView) findViewById(R.id.tvDate4);
        tvDate5 = (TextView) findViewById(R.id.tvDate5);
        // substring(5) drops the leading year and its dash, so the labels read MM-dd; only the
        // centre label also gets the weekday.
        tvDate1.setText(date1.substring(5));
        tvDate2.setText(date2.substring(5));
        tvDate3.setText(date3.substring(5) + " " + DateUtils.getWeekString(this,DateUtils.string2Calendar(date3, "yyyy-MM-dd")));
        tvDate4.setText(date4.substring(5));
        tvDate5.setText(date5.substring(5));

        adapter = new FlightListAdapter();
        lvFlight.setAdapter(adapter);
        // A tap on a row books the first cabin of each segment; a tap on one cabin inside an
        // expanded direct-flight row goes through selectCabin instead.
        lvFlight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (uniqueCode == null) {
                    // For each segment the first cabin is taken, and the segment and cabin unique
                    // codes are joined with ";" in segment order. For example, a row whose
                    // segments have codes A and B yields selectedSeg "A;B", and selectedCabin is
                    // built the same way.
                    AirItem airItem = airItems.get(position);
                    AirSegment airSegment = airItem.airSegments.get(0);
                    ProductCabin cabin = airSegment.cabins.get(0);
                    selectedCabin = cabin.uniqueCode;
                    selectedSeg = airSegment.uniqueCode;
                    for (int i = 1; i < airItem.airSegments.size(); i++) {
                        AirSegment airSegment1 = airItem.airSegments.get(i);
                        ProductCabin cabin1 = airSegment1.cabins.get(0);
                        selectedCabin = selectedCabin + ";" + cabin1.uniqueCode;
                        selectedSeg = selectedSeg + ";" + airSegment1.uniqueCode;
                    }
                    Log.i(TAG, "uid:" + uid);
                    // uid comes from the base activity; null or empty is treated as not logged in,
                    // and the booking waits for the login result.
                    if(uid==null ||uid.equals("")) {
                        // remembered so the booking can continue after login
                        currentPosition = position;
                        Intent intent = new Intent(FlightListPage.this, UserLogin.class);
                        intent.putExtra("showOthers", true);
                        intent.putExtra("showOthersFlag", "book");
                        baseStartActivityForResult(intent, REQ_LOGIN);
                    } else {
                        // The response's uniqueCode sits in the field only while the Intent is
                        // built and is reset to null after it. searchFlightList and this listener
                        // both treat a non-null uniqueCode as return mode, so leaving it set would
                        // switch this page's next search to the return endpoint.
                        uniqueCode = flightListResponse.uniqueCode;
                        // One-way trips go straight to FlightDetailPage. Round trips open another
                        // FlightListPage, whose non-null uniqueCode puts it in return mode; it
                        // carries the outbound selection, the route codes and this row's takeoff
                        // time.
                        if (tripType.equalsIgnoreCase("OW")) {
                            Log.i(TAG, "航班类型：OW");
                            MobclickAgent.onEvent(FlightListPage.this, "0booking-3-Fill");// 预订
                            Intent intent = new Intent(FlightListPage.this,FlightDetailPage.class);
                            intent.putExtra("uniqueCode", uniqueCode);
                            intent.putExtra("selectedCabin", selectedCabin);
                            intent.putExtra("returnSelectedCabin", returnSelectedCabin);
                            intent.putExtra("selectedSeg", selectedSeg);
                            intent.putExtra("returnSelectedSeg", returnSelectedSeg);
                            intent.putExtra("childNum", childNum);
                            intent.putExtra("adultNum", adultNum);
                            intent.putExtra("seatClass", cabinType);
                            intent.putExtra("isInter", isInter);
                            intent.putExtra("takeoffDateTime", airItem.takeoffDateTime);
                            intent.putExtra("org", departCity.airportCode);
                            intent.putExtra("dst", arrivalCity.airportCode);
                            FlightListPage.this.baseStartActivity(intent);
                        } else {
                            Log.i(TAG, "航班类型：RT GO");
                            Intent intent = new Intent(FlightListPage.this,FlightListPage.class);
                            intent.putExtra("uniqueCode", uniqueCode);
                            intent.putExtra("selectedCabin", selectedCabin);
                            intent.putExtra("selectedSeg", selectedSeg);
                            intent.putExtra("departCity", departCity);
                            intent.putExtra("arrivalCity", arrivalCity);
                            intent.putExtra("departDate", departDate);
                            intent.putExtra("returnDate", returnDate);
                            intent.putExtra("tripType", tripType);
                            intent.putExtra("cabinType", cabinType);
                            intent.putExtra("aduPassengerNum", adultNum);
                            intent.putExtra("chdPassengerNum", childNum);
                            intent.putExtra("isInter", isInter);
                            intent.putExtra("takeoffDateTime", airItem.takeoffDateTime);
                            intent.putExtra("org", departCity.airportCode);
                            intent.putExtra("dst", arrivalCity.airportCode);
                            FlightListPage.this.baseStartActivity(intent);
                        }
                        uniqueCode = null;// 完成后清空该值
                    }
                } else {
                    // Return mode: the same joining fills the return fields. The outbound
                    // uniqueCode and selection received in the Intent are sent along, so the
                    // detail page gets both legs. There is no login check in this branch.
                    AirItem airItem = airItems.get(position);
                    AirSegment airSegment = airItem.airSegments.get(0);
                    ProductCabin cabin = airSegment.cabins.get(0);
                    returnSelectedCabin = cabin.uniqueCode;
                    returnSelectedSeg = airSegment.uniqueCode;
                    for (int i = 1; i < airItem.airSegments.size(); i++) {
                        AirSegment airSegment1 = airItem.airSegments.get(i);
                        ProductCabin cabin1 = airSegment1.cabins.get(0);
                        returnSelectedCabin = returnSelectedCabin + ";" + cabin1.uniqueCode;
                        returnSelectedSeg = returnSelectedSeg + ";" + airSegment1.uniqueCode;
                    }
                    Log.i(TAG, "航班类型：RT RETURN");
                    MobclickAgent.onEvent(FlightListPage.this, "0booking-3-Fill");// 预订
                    Intent intent = new Intent(FlightListPage.this,FlightDetailPage.class);
                    intent.putExtra("uniqueCode", uniqueCode);
                    intent.putExtra("selectedCabin", selectedCabin);
                    intent.putExtra("returnSelectedCabin", returnSelectedCabin);
                    intent.putExtra("selectedSeg", selectedSeg);
                    intent.putExtra("returnSelectedSeg", returnSelectedSeg);
                    intent.putExtra("childNum", childNum);
                    intent.putExtra("adultNum", adultNum);
                    intent.putExtra("seatClass", cabinType);
                    intent.putExtra("isInter", isInter);
                    intent.putExtra("takeoffDateTime", takeoffDateTime);
                    intent.putExtra("org", org_2);
                    intent.putExtra("dst", dst);
                    FlightListPage.this.baseStartActivity(intent);
                }
            }
        });

        net_error_button.setOnClickListener(this);
        btnSortByTime.setOnClickListener(this);
        btnSortByPrice.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        llPrice1.setOnClickListener(this);
        llPrice2.setOnClickListener(this);
        llPrice3.setOnClickListener(this);
        llPrice4.setOnClickListener(this);
        llPrice5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Date-slot taps are handled for slots 1, 2, 4 and 5 only; the centre slot has no
        // listener. Each moves the search to that slot's date through chooseOtherDate when the
        // date is allowed.
        switch (v.getId()) {
            case R.id.net_error_button:
                searchFlightList();
                break;
            case R.id.llPrice1:
                // A slot date before today is ignored without a message. On the outbound leg of a
                // round trip the new departure may not be after returnDate, and on the return leg
                // the new return may not be before departDate. Otherwise a warning toast is shown
                // and date3 is left unchanged.
                if (date1.compareTo(today) >= 0) {
                    if(!isReturnFlight) {
                        // For one-way trips the OW test short-circuits, so returnDate is never
                        // compared.
                        if (tripType.equalsIgnoreCase("OW")||date1.compareTo(returnDate)<=0) {
                            date3 = date1;
                            chooseOtherDate();
                        }else{
                            toastShort(R.string.schedule_select_date_warn3);
                        }
                    }else{
                        if (date1.compareTo(departDate) >= 0) {
                            date3 = date1;
                            chooseOtherDate();
                        }else{
                            toastShort(R.string.schedule_select_date_warn2);
                        }
                    }
                }
                break;
            case R.id.llPrice2:
                if (date2.compareTo(today) >= 0) {
                    if(!isReturnFlight) {
                        if (tripType.equalsIgnoreCase("OW")||date2.compareTo(returnDate)<=0) {
                            date3 = date2;
                            // Only the one-step slots report an analytics event; the two-step
                            // slots move the date silently.
                            MobclickAgent.onEvent(this,"0booking-1-List-beforeday_button");
                            chooseOtherDate();
                        }else{
                            toastShort(R.string.schedule_select_date_warn3);
                        }
                    }else{
                        if (date2.compareTo(departDate) >= 0) {
                            date3 = date2;
                            MobclickAgent.onEvent(this,"0booking-1-List-beforeday_button");
                            chooseOtherDate();
                        }else{
                            toastShort(R.string.schedule_select_date_warn2);
                        }
                    }
                }
                break;
            case R.id.llPrice4:
                if (date4.compareTo(today) >= 0) {
                    if(!isReturnFlight) {
                        if (tripType.equalsIgnoreCase("OW")||date4.compareTo(returnDate)<=0) {
                            date3 = date4;
                            MobclickAgent.onEvent(this,"0booking-1-List-nextday_button");
                            chooseOtherDate();
                        }else{
                            toastShort(R.string.schedule_select_date_warn3);
                        }
                    }else{
                        if (date4.compareTo(departDate) >= 0) {
                            date3 = date4;
                            MobclickAgent.onEvent(this,"0booking-1-List-nextday_button");
                            chooseOtherDate();
                        }else{
                            toastShort(R.string.schedule_select_date_warn2);
                        }
                    }
                }
                break;
            case R.id.llPrice5:
                if (date5.compareTo(today) >= 0) {
                    if(!isReturnFlight) {
                        if (tripType.equalsIgnoreCase("OW")||date5.compareTo(returnDate)<=0) {
                            date3 = date5;
                            chooseOtherDate();
                        }else{
                            toastShort(R.string.schedule_select_date_warn3);
                        }
                    }else{
                        if (date5.compareTo(departDate) >= 0) {
                            date3 = date5;
                            chooseOtherDate();
                        }else{
                            toastShort(R.string.schedule_select_date_warn2);
                        }
                    }
                }
                break;
            // Highlights this button and resets the time button's background and label. It then
            // flips priceIsUp and re-sorts airItems in the new direction, so the first tap sorts
            // with true.
            case R.id.btnSortByPrice:
                btnSortByPrice.setBackgroundResource(R.drawable.round_top_button_red);
                btnSortByTime.setBackgroundColor(getResources().getColor(R.color.transparent));
                btnSortByTime.setText(R.string.schedule_sort_by_time);
                if (priceIsUp) {
                    priceIsUp = false;
                    btnSortByPrice.setText(R.string.schedule_sort_by_price_down);
                    ScheduleUtils.sortFlightByPrice(airItems, false);
                } else {
                    priceIsUp = true;
                    btnSortByPrice.setText(R.string.schedule_sort_by_price_up);
                    ScheduleUtils.sortFlightByPrice(airItems, true);
                }
                adapter.notifyDataSetChanged();
                break;
            // Mirrors the price case using timeIsUp and the time labels.
            case R.id.btnSortByTime:
                btnSortByTime.setBackgroundResource(R.drawable.round_top_button_red);
                btnSortByPrice.setBackgroundColor(getResources().getColor(R.color.transparent));
                btnSortByPrice.setText(R.string.schedule_sort_by_price);
                if (timeIsUp) {
                    timeIsUp = false;
                    btnSortByTime.setText(R.string.schedule_sort_by_time_down);
                    ScheduleUtils.sortFlightByTime(airItems, false);
                } else {
                    timeIsUp = true;
                    btnSortByTime.setText(R.string.schedule_sort_by_time_up);
                    ScheduleUtils.sortFlightByTime(airItems, true);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btnFilter:
                // Filtering opens only after a successful search with at least one row. The full
                // list and all current criteria are passed so the filter page can rebuild its
                // selection.
                if (flightListResponse != null && airItems.size() > 0) {
                    Intent intent = new Intent(this, FlightFilterPage.class);
                    // airItemsCopy is created as an ArrayList, so the cast holds and the list
                    // travels as a Serializable extra.
                    intent.putExtra("airItemsCopy", (ArrayList<AirItem>) airItemsCopy);
                    intent.putExtra("time", time);
                    intent.putExtra("orgAirport", orgAirport);
                    intent.putExtra("dstAirport", dstAirport);
                    intent.putExtra("planeStyle", planeStyle);
                    intent.putExtra("cabin", cabin);
                    intent.putExtra("cabinCopy", cabinCopy);
                    intent.putExtra("airline", airline);
                    baseStartActivityForResult(intent, REQ_FILTER);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recentres the strip on the date3 that onClick has just set and resets the five prices to
     * "-". It then stores date3 as the current leg's date and re-runs the search. departDate or
     * returnDate must be updated before searchFlightList, because the search sends those fields
     * and not date3.
     */
    private void chooseOtherDate(){
        date1 = DateUtils.queryDateAfter(date3, "yyyy-MM-dd", 2, false);
        date2 = DateUtils.queryDateAfter(date3, "yyyy-MM-dd", 1, false);
        date4 = DateUtils.queryDateAfter(date3, "yyyy-MM-dd", 1, true);
        date5 = DateUtils.queryDateAfter(date3, "yyyy-MM-dd", 2, true);
        tvDate1.setText(date1.substring(5));
        tvDate2.setText(date2.substring(5));
        tvDate3.setText(date3.substring(5) + " " + DateUtils.getWeekString(this,DateUtils.string2Calendar(date3, "yyyy-MM-dd")));
        tvDate4.setText(date4.substring(5));
        tvDate5.setText(date5.substring(5));
        tvPrice1.setText("-");
        tvPrice2.setText("-");
        tvPrice3.setText("-");
        tvPrice4.setText("-");
        tvPrice5.setText("-");
        // Return mode makes no compare-price requests, so the price texts are hidden instead of
        // being left at "-".
        if(isReturnFlight){
            returnDate = date3;
            setTitle(getString(R.string.schedule_return_flight) + " " + returnDate);
            tvPrice1.setVisibility(View.GONE);
            tvPrice2.setVisibility(View.GONE);
            tvPrice3.setVisibility(View.GONE);
            tvPrice4.setVisibility(View.GONE);
            tvPrice5.setVisibility(View.GONE);
        }else{
            departDate = date3;
            // Outbound: all five slots are queried again for the new window.
            comparePrice();
        }
        searchFlightList();
    }

    /**
     * 查询最低价格
     */
    private void comparePrice() {
        // The centre date is requested first, then the one-step neighbours, then the two-step
        // ones. A slot whose date is before today gets no request; its spinner is hidden and its
        // text is shown, which holds "-" after chooseOtherDate.
        if (date3.compareTo(today) >= 0) {
            queryComparePrice("3");
        } else {
            pbPrice3.setVisibility(View.GONE);
            tvPrice3.setVisibility(View.VISIBLE);
        }
        if (date2.compareTo(today) >= 0) {
            queryComparePrice("2");
        } else {
            pbPrice2.setVisibility(View.GONE);
            tvPrice2.setVisibility(View.VISIBLE);
        }
        if (date4.compareTo(today) >= 0) {
            queryComparePrice("4");
        } else {
            pbPrice4.setVisibility(View.GONE);
            tvPrice4.setVisibility(View.VISIBLE);
        }
        if (date1.compareTo(today) >= 0) {
            queryComparePrice("1");
        } else {
            pbPrice1.setVisibility(View.GONE);
            tvPrice1.setVisibility(View.VISIBLE);
        }
        if (date5.compareTo(today) >= 0) {
            queryComparePrice("5");
        } else {
            pbPrice5.setVisibility(View.GONE);
            tvPrice5.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results are acted on only with RESULT_OK, so a cancelled filter or login leaves the
        // list and selection as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_FILTER) {
                time = data.getStringExtra("time");
                orgAirport = data.getStringExtra("orgAirport");
                dstAirport = data.getStringExtra("dstAirport");
                planeStyle = data.getStringExtra("planeStyle");
                // Only cabin is updated from the result; cabinCopy keeps the searched cabin text.
                cabin = data.getStringExtra("cabin");
                airline = data.getStringExtra("airline");
                // The filtered rows replace airItems outright, while airItemsCopy keeps the full
                // list for the next filter.
                airItems = (ArrayList<AirItem>) data.getSerializableExtra("airItems");
                adapter.notifyDataSetChanged();
            } else if (requestCode == REQ_LOGIN) {
                // uid is re-read from the stored login id because it was empty when login started.
                // The booking then continues with the row saved in currentPosition and the
                // selectedCabin and selectedSeg computed before login, mirroring the list click's
                // logged-in branch.
                uid = PreferenceUtil.getShared(this, "login_userid", "");
                uniqueCode = flightListResponse.uniqueCode;
                AirItem airItem = airItems.get(currentPosition);
                if (tripType.equalsIgnoreCase("OW")) {
                    System.out.println("uniqueCode：" + uniqueCode);
                    Log.i(TAG, "航班类型：OW");
                    MobclickAgent.onEvent(this, "0booking-3-Fill");// 预订
                    Intent intent = new Intent(FlightListPage.this, FlightDetailPage.class);
                    intent.putExtra("uniqueCode", uniqueCode);
                    intent.putExtra("selectedCabin", selectedCabin);
                    intent.putExtra("returnSelectedCabin", returnSelectedCabin);
                    intent.putExtra("selectedSeg", selectedSeg);
                    intent.putExtra("returnSelectedSeg", returnSelectedSeg);
                    intent.putExtra("childNum", childNum);
                    intent.putExtra("adultNum", adultNum);
                    intent.putExtra("seatClass", cabinType);
                    intent.putExtra("takeoffDateTime", airItem.takeoffDateTime);
                    intent.putExtra("isInter", isInter);
                    intent.putExtra("org", departCity.airportCode);
                    intent.putExtra("dst", arrivalCity.airportCode);
                    baseStartActivity(intent);
                } else {
                    Log.i(TAG, "航班类型：RT GO");
                    Intent intent = new Intent(FlightListPage.this, FlightListPage.class);
                    intent.putExtra("uniqueCode", uniqueCode);
                    intent.putExtra("selectedCabin", selectedCabin);
                    intent.putExtra("selectedSeg", selectedSeg);
                    intent.putExtra("departCity", departCity);
                    intent.putExtra("arrivalCity", arrivalCity);
                    intent.putExtra("departDate", departDate);
                    intent.putExtra("returnDate", returnDate);
                    intent.putExtra("tripType", tripType);
                    intent.putExtra("cabinType", cabinType);
                    intent.putExtra("aduPassengerNum", adultNum);
                    intent.putExtra("chdPassengerNum", childNum);
                    intent.putExtra("isInter", isInter);
                    intent.putExtra("takeoffDateTime", airItem.takeoffDateTime);
                    intent.putExtra("org", departCity.airportCode);
                    intent.putExtra("dst", arrivalCity.airportCode);
                    baseStartActivity(intent);
                }
                // Reset for the same reason as in the row-click listener: a non-null uniqueCode
                // would put this page into return mode.
                uniqueCode = null;// 完成后清空该值
            }
        }
    }

    /**
     * Books one cabin of a direct-flight row: position is the row and cabinIndex is the cabin
     * within its first segment, as computed by the cabin grid. The flow matches the row-click
     * listener, but only the first segment is used and no ";" joining happens. On the outbound leg
     * a login gate comes before the detail page or the return-leg page; in return mode it goes
     * straight to the detail page.
     */
    private void selectCabin(int position, int cabinIndex) {
        if (uniqueCode == null) {
            AirItem airItem = airItems.get(position);
            AirSegment airSegment = airItem.airSegments.get(0);
            ProductCabin cabin = airSegment.cabins.get(cabinIndex);
            selectedCabin = cabin.uniqueCode;
            selectedSeg = airSegment.uniqueCode;
            // Not logged in: save the row and wait for the login result; selectedCabin and
            // selectedSeg already hold this cabin's codes for onActivityResult.
            if(uid==null ||uid.equals("")) {
                // remembered so the booking can continue after login
                currentPosition = position;
                Intent intent = new Intent(this, UserLogin.class);
                intent.putExtra("showOthers", true);
                intent.putExtra("showOthersFlag", "book");
                baseStartActivityForResult(intent, REQ_LOGIN);
            } else {
                // Set only while the Intent is built, then cleared so this page stays in outbound
                // mode.
                uniqueCode = flightListResponse.uniqueCode;
                if (tripType.equalsIgnoreCase("OW")) {
                    Log.i(TAG, "航班类型：OW");
                    MobclickAgent.onEvent(this, "0booking-3-Fill");// 预订
                    Intent intent = new Intent(FlightListPage.this,FlightDetailPage.class);
                    intent.putExtra("uniqueCode", uniqueCode);
                    intent.putExtra("selectedCabin", selectedCabin);
                    intent.putExtra("returnSelectedCabin", returnSelectedCabin);
                    intent.putExtra("selectedSeg", selectedSeg);
                    intent.putExtra("returnSelectedSeg", returnSelectedSeg);
                    intent.putExtra("childNum", childNum);
                    intent.putExtra("adultNum", adultNum);
                    intent.putExtra("seatClass", cabinType);
                    intent.putExtra("isInter", isInter);
                    intent.putExtra("takeoffDateTime", airItem.takeoffDateTime);
                    intent.putExtra("org", departCity.airportCode);
                    intent.putExtra("dst", arrivalCity.airportCode);
                    FlightListPage.this.baseStartActivity(intent);
                } else {
                    Log.i(TAG, "航班类型：RT GO");
                    Intent intent = new Intent(FlightListPage.this,FlightListPage.class);
                    intent.putExtra("uniqueCode", uniqueCode);
                    intent.putExtra("selectedCabin", selectedCabin);
                    intent.putExtra("selectedSeg", selectedSeg);
                    intent.putExtra("departCity", departCity);
                    intent.putExtra("arrivalCity", arrivalCity);
                    intent.putExtra("departDate", departDate);
                    intent.putExtra("returnDate", returnDate);
                    intent.putExtra("tripType", tripType);
                    intent.putExtra("cabinType", cabinType);
                    intent.putExtra("aduPassengerNum", adultNum);
                    intent.putExtra("chdPassengerNum", childNum);
                    intent.putExtra("isInter", isInter);
                    intent.putExtra("takeoffDateTime", airItem.takeoffDateTime);
                    intent.putExtra("org", departCity.airportCode);
                    intent.putExtra("dst", arrivalCity.airportCode);
                    FlightListPage.this.baseStartActivity(intent);
                }
                uniqueCode = null;// 完成后清空该值
            }
        } else {
            // Return mode: the chosen cabin fills the return fields. The outbound selection,
            // uniqueCode, takeoff time and airport codes from the Intent are forwarded with it.
            AirItem airItem = airItems.get(position);
            AirSegment airSegment = airItem.airSegments.get(0);
            ProductCabin cabin = airSegment.cabins.get(cabinIndex);
            returnSelectedCabin = cabin.uniqueCode;
            returnSelectedSeg = airSegment.uniqueCode;
            Log.i(TAG, "航班类型：RT RETURN");
            MobclickAgent.onEvent(this, "0booking-3-Fill");// 预订
            Intent intent = new Intent(FlightListPage.this,FlightDetailPage.class);
            intent.putExtra("uniqueCode", uniqueCode);
            intent.putExtra("selectedCabin", selectedCabin);
            intent.putExtra("returnSelectedCabin", returnSelectedCabin);
            intent.putExtra("selectedSeg", selectedSeg);
            intent.putExtra("returnSelectedSeg", returnSelectedSeg);
            intent.putExtra("childNum", childNum);
            intent.putExtra("adultNum", adultNum);
            intent.putExtra("seatClass", cabinType);
            intent.putExtra("isInter", isInter);
            intent.putExtra("takeoffDateTime", takeoffDateTime);
            intent.putExtra("org", org_2);
            intent.putExtra("dst", dst);
            FlightListPage.this.baseStartActivity(intent);
        }
    }

    /**
     * Adapter over the activity's airItems field. getView builds a fresh row on every call from
     * one of two layouts chosen by segment count, so no view state survives between calls; the
     * expanded state lives on each AirItem.
     */
    class FlightListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return airItems.size();
        }

        /**
         * getItem and getItemId are not used by this page's click paths, which look rows up in
         * airItems by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is replaced, not reused. With an empty segment list neither branch runs
            // and convertView is returned as received.
            AirItem airItem = airItems.get(position);
            // Direct flight: a summary of the first cabin plus an expandable grid of all cabins,
            // two per grid row.
            if (airItem.airSegments.size() == 1) {
                AirSegment airSegment = airItem.airSegments.get(0);
                ProductCabin cabin = airSegment.cabins.get(0);
                convertView = mInflater.inflate( R.layout.schedule_flight_list_item_layout, null);
                TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                TextView tvAirport = (TextView) convertView.findViewById(R.id.tvAirport);
                TextView tvFlightNo = (TextView) convertView.findViewById(R.id.tvFlightNo);
                TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                TextView tvTicketNum = (TextView) convertView.findViewById(R.id.tvTicketNum);
                TextView tvCabin = (TextView) convertView.findViewById(R.id.tvCabin);
                RelativeLayout btnCabinMore = (RelativeLayout) convertView.findViewById(R.id.btnCabinMore);
                Button btnCabin = (Button) convertView.findViewById(R.id.btnCabin);
                LinearLayout llCabin = (LinearLayout) convertView.findViewById(R.id.llCabin);

                // Times are split on one space into a date part [0] and a clock part [1]. When
                // arrival falls on a later day the day difference is appended, so a 23:10
                // departure arriving 01:05 the next day shows "23:10-01:05(+1)".
                String[] departTimes = airSegment.takeoffDateTime.split(" ");
                String[] arrivalTimes = airSegment.arrivalDateTime.split(" ");
                int days = DateUtils.getDatesApartDay(departTimes[0],arrivalTimes[0],"yyyy-MM-dd");
                if (days == 0) {
                    tvTime.setText(departTimes[1] + "-" + arrivalTimes[1]);
                } else {
                    tvTime.setText(departTimes[1] + "-" + arrivalTimes[1]+ "(+" + days + ")");
                }

                tvAirport.setText(airSegment.orgAirp + "-" + airSegment.dstAirp);
                tvFlightNo.setText(airSegment.airline + airSegment.fltNo + " "+ airSegment.planeStyle);
                tvPrice.setText("￥" + GlobalContext.getDecimalPreStr(cabin.salePrice));
                tvTicketNum.setText(cabin.cabinNumStr);
                // The collapsed summary shows the first cabin's price, remaining count and class.
                tvCabin.setText(cabin.agreementId+" "+cabin.cabin+ getString(R.string.schedule_class));
                int length;
                // Grid rows hold two cabins each, so the row count is the cabin count halved and
                // rounded up. For example, 5 cabins give 3 rows, pairing indices 0-1 and 2-3 and
                // leaving 4 alone; 4 cabins give 2 rows.
                if (airSegment.cabins.size() % 2 == 0) {
                    length = airSegment.cabins.size() / 2;
                } else {
                    length = airSegment.cabins.size() / 2 + 1;
                }
                for (int i = 0; i < length; i++) {
                    View view = mInflater.inflate( R.layout.schedule_flight_cabin_item_layout, null);
                    LinearLayout llCabinItem = (LinearLayout) view.findViewById(R.id.llCabinItem);
                    RelativeLayout rlCabin1 = (RelativeLayout) view.findViewById(R.id.rlCabin1);
                    TextView tvTicketNum1 = (TextView) view.findViewById(R.id.tvTicketNum1);
                    TextView tvCabin1 = (TextView) view.findViewById(R.id.tvCabin1);
                    TextView tvPrice1 = (TextView) view.findViewById(R.id.tvPriceFirst);

                    RelativeLayout rlCabin2 = (RelativeLayout) view.findViewById(R.id.rlCabin2);
                    TextView tvTicketNum2 = (TextView) view.findViewById(R.id.tvTicketNum2);
                    TextView tvCabin2 = (TextView) view.findViewById(R.id.tvCabin2);
                    TextView tvPrice2 = (TextView) view.findViewById(R.id.tvPriceSecond);

                    // A single grid row gets the top style. Otherwise the first row gets the top
                    // style and the last row the bottom style, and middle rows keep the layout's
                    // own background.
                    if (length == 1) {
                        llCabinItem.setBackgroundResource(R.drawable.flight_list_cabin_item_top_bg);
                    } else {
                        if (i == 0) {
                            llCabinItem.setBackgroundResource(R.drawable.flight_list_cabin_item_top_bg);
                        } else if (i == length - 1) {
                            llCabinItem.setBackgroundResource(R.drawable.flight_list_cabin_item_bottom_bg);
                        }
                    }

                    // The left cell is always filled, because index i*2 is below the cabin count
                    // for every i less than length.
                    ProductCabin cabin1 = airSegment.cabins.get(i * 2);
                    tvPrice1.setText("￥" + GlobalContext.getDecimalPreStr(cabin1.salePrice));
                    tvTicketNum1.setText(cabin1.cabinNumStr);
                    tvCabin1.setText(cabin1.agreementId+" "+cabin1.cabin+ getString(R.string.schedule_class));

                    // The right cell exists only when i*2+1 is in range. In the last row of an odd
                    // count it is hidden and a placeholder is shown. The placeholder's empty
                    // listener makes it clickable, so a tap on it is taken and does nothing.
                    if (airSegment.cabins.size() > i * 2 + 1) {
                        ProductCabin cabin2 = airSegment.cabins.get(i * 2 + 1);
                        tvPrice2.setText("￥" + GlobalContext.getDecimalPreStr(cabin2.salePrice));
                        tvTicketNum2.setText(cabin2.cabinNumStr);
                        tvCabin2.setText(cabin2.agreementId+" "+cabin2.cabin+ getString(R.string.schedule_class));
                    } else {
                        RelativeLayout rlCabinTransparent = (RelativeLayout) view.findViewById(R.id.rlCabinTransparent);
                        rlCabin2.setVisibility(View.GONE);
                        rlCabinTransparent.setVisibility(View.VISIBLE);
                        rlCabinTransparent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                    // The row position goes in the default tag and the grid row index in
                    // tag_first. The listeners read both back and turn them into cabin index i*2
                    // for the left cell or i*2+1 for the right.
                    rlCabin1.setTag(position);
                    rlCabin1.setTag(R.id.tag_first, i);
                    rlCabin1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            int i = (Integer) v.getTag(R.id.tag_first);
                            selectCabin(position, i * 2);
                        }
                    });

                    rlCabin2.setTag(position);
                    rlCabin2.setTag(R.id.tag_first, i);
                    rlCabin2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            int i = (Integer) v.getTag(R.id.tag_first);
                            selectCabin(position, i * 2 + 1);
                        }
                    });

                    llCabin.addView(view);
                }

                // The expand toggle flips isShowCabin on the data item and redraws. Because
                // getView rebuilds every row, this flag is the only thing that carries the
                // expanded state; the set call stores the same object at the same position.
                btnCabinMore.setTag(position);
                btnCabinMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentPosition = (Integer) v.getTag();
                        AirItem airItem = airItems.get(currentPosition);
                        if (airItem.isShowCabin) {
                            airItem.isShowCabin = false;
                        } else {
                            airItem.isShowCabin = true;
                        }
                        airItems.set(currentPosition, airItem);
                        adapter.notifyDataSetChanged();
                    }
                });
                // The arrow image and grid visibility follow the item's flag on each rebuild.
                if (airItem.isShowCabin) {
                    btnCabin.setBackgroundResource(R.drawable.gray_up);
                    llCabin.setVisibility(View.VISIBLE);
                } else {
                    btnCabin.setBackgroundResource(R.drawable.gray_down);
                    llCabin.setVisibility(View.GONE);
                }
            } else if (airItem.airSegments.size() > 1) {
                AirSegment airSegment1 = airItem.airSegments.get(0);
                ProductCabin cabin1 = airSegment1.cabins.get(0);
                AirSegment airSegment2 = airItem.airSegments.get(1);
                ProductCabin cabin = airSegment2.cabins.get(0);

                convertView = mInflater.inflate( R.layout.schedule_flight_list_with_stop_item_layout,null);
                TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                TextView tvDepartAirport = (TextView) convertView.findViewById(R.id.tvDepartAirport);
                TextView tvStopAirport = (TextView) convertView.findViewById(R.id.tvStopAirport);
                TextView tvArrivalAirport = (TextView) convertView.findViewById(R.id.tvArrivalAirport);
                TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                TextView tvTicketNum = (TextView) convertView.findViewById(R.id.tvTicketNum);
                TextView tvCabin = (TextView) convertView.findViewById(R.id.tvCabin);
                TextView tvTimeUsed = (TextView) convertView.findViewById(R.id.tvTimeConsuming);

                String[] departTimes = airSegment1.takeoffDateTime.split(" ");
                // The displayed span runs from the first segment's takeoff to the second segment's
                // arrival, with the same "(+days)" rule as direct flights.
                String[] arrivalTimes = airSegment2.arrivalDateTime.split(" ");
                int days = DateUtils.getDatesApartDay(departTimes[0],arrivalTimes[0],"yyyy-MM-dd");
                if (days == 0) {
                    tvTime.setText(departTimes[1] + "-" + arrivalTimes[1]);
                } else {
                    tvTime.setText(departTimes[1] + "-" + arrivalTimes[1]+ "(+" + days + ")");
                }
                tvDepartAirport.setText(airSegment1.orgAirp);
                tvStopAirport.setText(airSegment1.dstAirp);
                tvArrivalAirport.setText(airSegment2.dstAirp);
                tvPrice.setText("￥" + GlobalContext.getDecimalPreStr(airItem.totalPrice));
                tvTicketNum.setText(cabin1.cabinNumStr);

                // If the description already contains the class word, the text is the cabin code
                // plus the description up to that word. Otherwise it is the cabin code, the class
                // word, a space and the whole description.
                if(cabin1.description.contains(getString(R.string.schedule_class))){
                    tvCabin.setText(cabin1.cabin+cabin1.description.substring(0,cabin1.description.indexOf(getString(R.string.schedule_class))));
                }else{
                    tvCabin.setText(cabin1.cabin+ getString(R.string.schedule_class) +" "+cabin1.description);
                }
                // The total journey time comes from DateUtils.timeSubtract over the rebuilt
                // "yyyy-MM-dd HH:mm" strings, prefixed with 约 ("about").
                tvTimeUsed.setText("约"+DateUtils.timeSubtract(departTimes[0] + " " + departTimes[1],arrivalTimes[0] + " " + arrivalTimes[1], "yyyy-MM-dd HH:mm"));
            }
            return convertView;
        }
    }

    /**
     * 根据条件查询航班列表
     */
    private void searchFlightList() {
        // The endpoint is searchFlight on the outbound or one-way page and searchReturnFlight when
        // uniqueCode is non-null.
        String url = Constants.FLIGHT_URL;
        url = url + (uniqueCode==null?"searchFlight":"searchReturnFlight");

        BaseRequestParams params = new BaseRequestParams(this);
        params.addBodyParameter("orgCity", departCity.airportCode);
        params.addBodyParameter("dstCity", arrivalCity.airportCode);
        params.addBodyParameter("tripType", tripType);
        // takeoffDate is always departDate, even on the return page; the return leg's date goes in
        // returnDate.
        params.addBodyParameter("takeoffDate", departDate);
        LogUtils.d("orgCity:"+departCity.airportCode);
        LogUtils.d("dstCity:"+arrivalCity.airportCode);
        LogUtils.d("tripType:"+tripType);
        LogUtils.d("takeoffDate:"+departDate);

        // Round trips add returnDate. The return page also sends the outbound search's uniqueCode
        // and the chosen outbound segment and cabin codes, joined with ";" for connections.
        if (tripType.equals("RT")) {
            params.addBodyParameter("returnDate", returnDate);
            LogUtils.d("returnDate:"+returnDate);
            if (uniqueCode != null) {
                params.addBodyParameter("uniqueCode", uniqueCode);
                params.addBodyParameter("selectedCabin", selectedCabin);
                params.addBodyParameter("selectedSeg", selectedSeg);
                LogUtils.d("uniqueCode:"+uniqueCode);
                LogUtils.d("selectedCabin:"+selectedCabin);
                LogUtils.d("selectedSeg:"+selectedSeg);
            }
        }

        params.addBodyParameter("childNum", childNum);
        params.addBodyParameter("adultNum", adultNum);
        // Booleans and cabinType are sent as their string forms, for example "true" or "false" for
        // isInter.
        params.addBodyParameter("isInter", isInter + "");
        params.addBodyParameter("cabinType", cabinType + "");

        LogUtils.d("childNum:"+childNum);
        LogUtils.d("adultNum:"+adultNum);
        LogUtils.d("isInter:"+isInter);
        LogUtils.d("cabinType:"+cabinType);

        // 20 * 1000 gives a 20000 ms connection timeout; a new HttpUtils is made for each search,
        // with a GET cache expiry of 10.
        HttpUtils httpUtils = new HttpUtils(20 * 1000);//设置连接超时时间
        httpUtils.configCurrentHttpGetCacheExpiry(10);
        try {
            // The body parameters are serialised to their form-encoded string, DES-encrypted with
            // DESPlus and appended as the single regx query parameter of a GET. If serialising or
            // encrypting throws, the trace is printed and the request still goes out without regx.
            String regx = EntityUtils.toString(params.getEntity());
            LogUtils.d("查询航班列表参数请求："+regx);
            DESPlus desPlus = new DESPlus("CHANGEME");
            String encryptRegx = desPlus.encrypt(regx);
            url = url + "?regx=" + encryptRegx;
            LogUtils.d("查询航班列表加密参数请求："+url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sequence number is taken before sending, and a later call raises searchSeq so this
        // request's callbacks return early. For example, two quick date taps give seq 1 and 2;
        // when request 1 answers, searchSeq is 2 and that answer is dropped.
        final int seq = ++searchSeq;
        httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (seq != searchSeq) return;
                // Both lists are cleared when the request starts, not on success, so old rows
                // disappear as soon as a new search begins.
                airItems.clear();
                airItemsCopy.clear();
                loading_layout.setVisibility(View.VISIBLE);
                net_error_layout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                if (seq != searchSeq) return;
                loading_layout.setVisibility(View.GONE);
                Log.i(TAG, "航班列表查询结果：" + objectResponseInfo.result);
                flightListResponse = JsonUtils.parseFlightListResponse(objectResponseInfo.result);
                // Code "1000" with rows fills both lists and redraws. Code "1000" with no rows
                // leaves the list empty and shows no error. Any other code shows the error panel
                // without retry button or image, using the server message. An unparsable body
                // shows the panel with its retry button and image.
                if (flightListResponse != null) {
                    if (flightListResponse.code.equals("1000")) {
                        if (flightListResponse.airItems != null && flightListResponse.airItems.size() > 0) {
                            airItems.addAll(flightListResponse.airItems);
                            airItemsCopy.addAll(flightListResponse.airItems);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        MobclickAgent.onEvent(FlightListPage.this,"0booking-1-List-nodata");// 预订因无航班数据跳转次数
                        net_error_layout.setVisibility(View.VISIBLE);
                        net_error_button.setVisibility(View.GONE);
                        net_error_imageView.setVisibility(View.GONE);
                        // On the return page, when both legs are on the same date, the message
                        // says there are no flights later than the chosen departure time instead
                        // of using the server's message.
                        if (tripType.equalsIgnoreCase("RT") && isReturnFlight && departDate.compareTo(returnDate) == 0) {
                            net_error_text.setText("很抱歉，没有晚于您选择的出发时间的航班，请重新选择时间进行预订");
                        }else{
                            net_error_text.setText(flightListResponse.message);
                        }

                    }
                } else {
                    net_error_layout.setVisibility(View.VISIBLE);
                    net_error_button.setVisibility(View.VISIBLE);
                    net_error_imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows the error panel; its retry button runs
                // searchFlightList again through onClick.
                if (seq != searchSeq) return;
                loading_layout.setVisibility(View.GONE);
                net_error_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 查询比价
     */
    private void queryComparePrice(final String type) {
        // type selects the slot's date and switches that slot to its spinner while the request
        // runs. A type outside "1" to "5" leaves takeoffDate empty and changes no slot.
        String takeoffDate = "";
        if (type.equals("1")) {
            takeoffDate = date1;
            pbPrice1.setVisibility(View.VISIBLE);
            tvPrice1.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            takeoffDate = date2;
            pbPrice2.setVisibility(View.VISIBLE);
            tvPrice2.setVisibility(View.GONE);
        } else if (type.equals("3")) {
            takeoffDate = date3;
            pbPrice3.setVisibility(View.VISIBLE);
            tvPrice3.setVisibility(View.GONE);
        } else if (type.equals("4")) {
            takeoffDate = date4;
            pbPrice4.setVisibility(View.VISIBLE);
            tvPrice4.setVisibility(View.GONE);
        } else if (type.equals("5")) {
            takeoffDate = date5;
            pbPrice5.setVisibility(View.VISIBLE);
            tvPrice5.setVisibility(View.GONE);
        }
        String url = Constants.FLIGHT_URL;
        url = url + "comparePrice";

        HttpUtils httpUtils = new HttpUtils(20 * 1000);//设置连接超时时间
        httpUtils.configCurrentHttpGetCacheExpiry(10);
        try {
            // The query is built by string concatenation, starting from UrlString.AUTH_INFO and
            // adding only the route, date, passenger counts, isInter and cabinType. It is then
            // DES-encrypted into regx in the same way as the list search.
            String regx = UrlString.AUTH_INFO;
            regx = regx + "&orgCity=" + departCity.airportCode;
            regx = regx + "&dstCity=" + arrivalCity.airportCode;
            regx = regx + "&takeoffDate=" + takeoffDate;
            regx = regx + "&childNum=" + childNum;
            regx = regx + "&adultNum=" + adultNum;
            regx = regx + "&isInter=" + isInter;
            regx = regx + "&cabinType=" + cabinType;
            DESPlus desPlus = new DESPlus("CHANGEME");
            String encryptRegx = desPlus.encrypt(regx);
            url = url + "?regx=" + encryptRegx;
            LogUtils.d("查询比价加密参数请求："+url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                Log.i(TAG, "比价查询结果：" + objectResponseInfo.result);
                // endPriceLoading runs before any parsing in both callbacks. The spinner is
                // therefore removed even when the body is not JSON or the code is not "1000", and
                // the slot keeps its previous text.
                endPriceLoading(type);
                if (objectResponseInfo.result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(objectResponseInfo.result);
                        // Only code "1000" updates the slot. lowerPrice is formatted by
                        // GlobalContext.getDecimalPreStr with the same ￥ prefix as the row prices
                        // and written into the slot named by type.
                        if (JsonUtils.getJsonStringByKey(jsonObject,"code").equals("1000")) {
                            String lowerPrice = JsonUtils.getJsonStringByKey(jsonObject,"lowerPrice");
                            if (type.equals("1")) {
                                tvPrice1.setText("￥" + GlobalContext.getDecimalPreStr(lowerPrice));
                            } else if (type.equals("2")) {
                                tvPrice2.setText("￥" + GlobalContext.getDecimalPreStr(lowerPrice));
                            } else if (type.equals("3")) {
                                tvPrice3.setText("￥" + GlobalContext.getDecimalPreStr(lowerPrice));
                            } else if (type.equals("4")) {
                                tvPrice4.setText("￥" + GlobalContext.getDecimalPreStr(lowerPrice));
                            } else if (type.equals("5")) {
                                tvPrice5.setText("￥" + GlobalContext.getDecimalPreStr(lowerPrice));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                endPriceLoading(type);
            }
        });
    }

    /** Hides the spinner of the given compare-price slot and shows its price. */
    private void endPriceLoading(String type) {
        // Slots map one to one onto the "1" to "5" strings used by queryComparePrice; any other
        // value changes nothing.
        if (type.equals("1")) {
            pbPrice1.setVisibility(View.GONE);
            tvPrice1.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {
            pbPrice2.setVisibility(View.GONE);
            tvPrice2.setVisibility(View.VISIBLE);
        } else if (type.equals("3")) {
            pbPrice3.setVisibility(View.GONE);
            tvPrice3.setVisibility(View.VISIBLE);
        } else if (type.equals("4")) {
            pbPrice4.setVisibility(View.GONE);
            tvPrice4.setVisibility(View.VISIBLE);
        } else if (type.equals("5")) {
            pbPrice5.setVisibility(View.GONE);
            tvPrice5.setVisibility(View.VISIBLE);
        }
    }
}
