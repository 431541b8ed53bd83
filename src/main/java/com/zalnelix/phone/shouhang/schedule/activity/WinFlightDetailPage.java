/*
 * Drives an order-filling screen for a single flight product. The starting intent carries a
 * serializable map, which init turns into cabin and segment query values. searchFlightDetail sends
 * those values as one encrypted query, and on a "1000" response initFlightView inflates one card
 * per leg with its prices. The user then adds one adult passenger and a contact, may tick coupons,
 * and taps pay. onClick checks the form, createPassengerJson packs the passengers, and intentPay
 * forwards everything to WinOrderPayMode. passengerBeans and the view, residence and coupon lists
 * are kept in step by index. aduNum and chdNum are compared against the adultNum and childNum that
 * were last queried.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.activity.RuleView;
import com.zalnelix.phone.shouhang.bean.BaseRequestParams;
import com.zalnelix.phone.shouhang.order.bean.Delivery;
import com.zalnelix.phone.shouhang.schedule.bean.Constants;
import com.zalnelix.phone.shouhang.schedule.bean.FlightDtl;
import com.zalnelix.phone.shouhang.schedule.bean.FlightDtlResponse;
import com.zalnelix.phone.shouhang.schedule.util.JsonUtils;
import com.zalnelix.phone.shouhang.user.activity.AddContactorActivity;
import com.zalnelix.phone.shouhang.user.activity.AddpessengerActivity;
import com.zalnelix.phone.shouhang.user.activity.AddresidenceActivity;
import com.zalnelix.phone.shouhang.user.activity.ContactorActivity;
import com.zalnelix.phone.shouhang.user.activity.PassengerListActivity;
import com.zalnelix.phone.shouhang.user.bean.ContactorBean;
import com.zalnelix.phone.shouhang.user.bean.MResidenceBean;
import com.zalnelix.phone.shouhang.user.bean.PassengerBean;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.DateUtils;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity handles every click through a switch on the view id in onClick, and every
 * page-level checkbox through identity checks in onCheckedChanged; per-row buttons and checkboxes
 * get their own anonymous listeners instead.
 */
public class WinFlightDetailPage extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
    private final String TAG = "FlightDetailPage";
    /**
     * Passenger counts sent in the query as strings; they start as "1" and "0" in init and are
     * only overwritten from aduNum and chdNum when the pay check finds a mismatch and the user
     * confirms a re-query.
     */
    private String adultNum;
    private String childNum;
    /**
     * Built in init as classCode followed by "_0_0", so a classCode of "Y" yields "Y_0_0".
     */
    private String selectedCabin;
    /**
     * Appended to the query only when non-null and non-empty; otherwise the returnSelectedCabin
     * parameter is omitted.
     */
    private String returnSelectedCabin;
    /**
     * Underscore-joined flight number, departure, arrival, aircraft type and two date-times; a ';'
     * anywhere in it is what sets isWithStop.
     */
    private String selectedSeg;
    /**
     * Like returnSelectedCabin, added to the query only when non-null and non-empty.
     */
    private String returnSelectedSeg;

    /**
     * Taken from the map's classCode; it is sent in the query and forwarded unchanged to the pay
     * screen.
     */
    private String seatClass;

    /**
     * Null until the first parsed response and replaced on every search; the pay handler refuses
     * to continue while it is null or has no flight details.
     */
    private FlightDtlResponse flightDtlResponse;

    // "1" 或 "2"，由儿童类型选项切换
    private String childAsAdult = "1";

    /**
     * Set by createPassengerJson: true only when the page coupon box is checked and at least one
     * passenger has isCoupon set.
     */
    private boolean useCoupon;
    /**
     * Number of passenger coupon boxes currently ticked. The row listener keeps it at or below
     * couponCount on increments, and createPassengerJson recounts it from the passengers' isCoupon
     * flags.
     */
    private int useCouponCount;
    /**
     * Filled by getCoupons from the server; zero means no coupon rows are inflated for passengers
     * and the coupon bookkeeping on delete is skipped.
     */
    private int couponCount;

    /**
     * Fixed to false in init. It hides the other-tax and child-type views, selects fixType 0 for
     * guest passenger entry, and leaves out the international passenger fields from the JSON.
     */
    private boolean isInter;

    // selectedSeg 含 ';' 时为经停航班
    private boolean isWithStop;

    /**
     * Origin and destination codes from the response; for a stop flight the destination comes from
     * the second detail, because the first detail only reaches the stop.
     */
    private String orgCode;
    private String dstCode;

    /**
     * Rebuilt from scratch on every createPassengerJson call.
     */
    private JSONArray passengerJsonArray;
    /**
     * Selected passengers; the lists down to btnAdResidencies are parallel, so an entry at index i
     * in each belongs to the same passenger and every add or delete must touch them together.
     */
    private List<PassengerBean> passengerBeans = new ArrayList<PassengerBean>();
    /**
     * Row views in passenger order; after a delete, llPassenger is refilled from this list.
     */
    private List<LinearLayout> passengerBeanViews = new ArrayList<LinearLayout>();
    /**
     * One coupon row per passenger, filled only while couponCount is non-zero, so its indices
     * match passengerBeans only in that case.
     */
    private List<LinearLayout> couponViews = new ArrayList<LinearLayout>();
    /**
     * Ids of selected passengers, handed to PassengerListActivity so it knows which are already
     * chosen.
     */
    private List<String> idList = new ArrayList<String>();
    /**
     * Starts with an empty MResidenceBean per passenger and is overwritten at the same index when
     * an address result returns; createPassengerJson reads it by passenger index.
     */
    private List<MResidenceBean> mResidenceBeans = new ArrayList<MResidenceBean>();
    /**
     * Gains one entry per address result and is used only for its size in the pay check; a delete
     * removes its first entry whenever it is non-empty.
     */
    private List<MResidenceBean> mResidenceBeansTemp = new ArrayList<MResidenceBean>();
    /**
     * Address views and add-address buttons per passenger, looked up by the index returned from
     * AddresidenceActivity.
     */
    private List<TextView> tvResidencies = new ArrayList<TextView>();
    private List<TextView> tvDestinations = new ArrayList<TextView>();
    private List<Button> btnAdResidencies = new ArrayList<Button>();

    /**
     * Counts of added passengers by type, incremented on add and decremented on delete; they are
     * compared with adultNum and childNum before paying.
     */
    private int aduNum = 0;
    private int chdNum = 0;

    /**
     * Null means no contact is chosen, which blocks payment.
     */
    private ContactorBean contactorBean;
    /**
     * Starts as an empty Delivery and is replaced only by a REQ_SELECT_DELIVERY result; it is
     * forwarded to the pay screen as is.
     */
    private Delivery deliveryInfo = new Delivery();

    /**
     * Mirror the agreement and newsletter checkboxes; only isAgree gates payment.
     */
    private boolean isAgree = false;
    private boolean isAccepte = false;

    // 优惠券面额
    private String coupon;

    /**
     * loading_layout, net_error_layout and svDetailAll are switched so that one of the three is
     * visible at a time during a search.
     */
    private ScrollView svDetailAll;
    private LinearLayout llFlightDetail;
    private LinearLayout loading_layout;
    private LinearLayout net_error_layout;

    private TextView net_error_text;
    private Button net_error_button;

    /**
     * Shows the total, either the response's totalMoney as formatted or that amount minus coupon
     * times useCouponCount.
     */
    private TextView tvTotalMoney;
    private RelativeLayout btnPay;

    private Button btnAddPassenger;
    private LinearLayout llPassenger;
    private Button btnAddContact;
    private LinearLayout llContact;
    private TextView tvContactHint;
    private RelativeLayout rlCoupon;
    private RelativeLayout rlSelectCoupon;
    private LinearLayout llPassengerCoupon;
    private LinearLayout llCouponDetail;
    private TextView tvCouponNum;
    private CheckBox cbUseCoupon;
    private RelativeLayout rlDelivery;
    private TextView tvDelivery;
    private CheckBox cbAgreement;
    private CheckBox cbAccepteNewsletter;
    private TextView tvAgreement;
    private TextView tvAccepteNewsletter;

    // 乘机人信息JSON字符串
    private String passengersJson;

    /**
     * Request codes that onActivityResult dispatches on; the values only need to be distinct from
     * each other.
     */
    private final static int REQ_ADD_PASSENGER = 1000;
    private final static int REQ_ADD_CONTACT = 1001;
    private final static int REQ_SELECT_DELIVERY = 1002;
    private final static int REQ_ADD_RESIDENCE = 1003;

    /**
     * Sent as "0" in every query; the pay screen receives the uniqueCode from the response
     * instead.
     */
    private String uniqueCode;

    /**
     * Product id and code from the starting map, passed through unchanged to WinOrderPayMode.
     */
    private String pId;
    private String wincode;

    /**
     * Order matters: init must assign the views and query fields before searchFlightDetail touches
     * them, and both run after the layout is set and injected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_flight_detail_layout);
        ViewUtils.inject(this);

        // The title back button asks for confirmation first; finish runs only when the user picks
        // OK, and the cancel button has no action.
        initTitleBackView(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowRemind(R.string.remind, R.string.schedule_order_warn,
                        R.string.ok, R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        }, null);
            }
        });

        // After confirmation, the home button jumps to Home with FLAG_ACTIVITY_CLEAR_TOP, so
        // activities above an existing Home instance are cleared.
        initHomeBackView(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowRemind(R.string.remind, R.string.schedule_order_warn,
                        R.string.ok, R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(WinFlightDetailPage.this, "0booking-3-fill-home");
                                Intent intent = new Intent(activity, Home.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }, null);
            }
        });
        initTelView();
        setTitle(R.string.schedule_fill_order);
        init();
        searchFlightDetail();
    }

    /**
     * Reads the "map" extra and derives every query field from it; the extra must be present,
     * since map.get is called on it directly.
     */
    private void init() {
        Intent gIntent = getIntent();
        HashMap<String, String> map = new HashMap<String, String>();
        map = (HashMap<String, String>) gIntent.getSerializableExtra("map");
        // Fixed at "0" for the first and every later query from this page.
        uniqueCode = "0";

        selectedCabin = map.get("classCode") + "_" + "0" + "_" + "0";
        // A flight number containing "JD" is used as given; any other gets the airline code in
        // front, so airline "AB" and flightno "123" give "AB123_" followed by departure, arrival
        // and aircraft type.
        if (map.get("flightno").contains("JD")) {
            selectedSeg = map.get("flightno") + "_" + map.get("disparture") + "_"
                    + map.get("arrival") + "_" + map.get("aircraftType") + "_"
                    + map.get("flightdate")
                    + " 08:40:00" + "_" + map.get("flightdate")
                    + " 08:40:00";
        } else {
            selectedSeg = map.get("airlineCompanyCode") + map.get("flightno") + "_"
                    + map.get("disparture") + "_"
                    + map.get("arrival") + "_"
                    + map.get("aircraftType") + "_"
                    + map.get("flightdate")
                    + " 08:40:00" + "_" + map.get("flightdate")
                    + " 08:40:00";
        }

        // The first query always asks for one adult and no child; later queries may change these
        // after the pay check.
        adultNum = "1";
        childNum = "0";

        seatClass = map.get("classCode");
        pId = map.get("id");
        wincode = map.get("winCode");
        isInter = false;
        // A semicolon in the segment marks a flight with a stop; initFlightView then reads the
        // response details in pairs.
        if (selectedSeg != null && selectedSeg.contains(";")) {
            isWithStop = true;
        }

        // All view lookups happen here, so init must finish before any search callback or click
        // handler uses these fields.
        svDetailAll = (ScrollView) findViewById(R.id.svDetailAll);
        llFlightDetail = (LinearLayout) findViewById(R.id.llFlightDetail);
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        net_error_layout = (LinearLayout) findViewById(R.id.net_error_layout);
        net_error_text = (TextView) findViewById(R.id.net_error_text);
        net_error_button = (Button) findViewById(R.id.net_error_button);

        tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
        btnPay = (RelativeLayout) findViewById(R.id.btnPay);

        btnAddPassenger = (Button) findViewById(R.id.btnAddPassenger);
        llPassenger = (LinearLayout) findViewById(R.id.llPassenger);

        btnAddContact = (Button) findViewById(R.id.btnAddContact);
        llContact = (LinearLayout) findViewById(R.id.llContact);

        tvContactHint = (TextView) findViewById(R.id.tvContactHint);

        rlCoupon = (RelativeLayout) findViewById(R.id.rlCoupon);

        rlSelectCoupon = (RelativeLayout) findViewById(R.id.rlSelectCoupon);

        llPassengerCoupon = (LinearLayout) findViewById(R.id.llPassengerCoupon);
        llCouponDetail = (LinearLayout) findViewById(R.id.llCouponDetail);
        tvCouponNum = (TextView) findViewById(R.id.tvCouponNum);
        cbUseCoupon = (CheckBox) findViewById(R.id.cbUseCoupon);

        rlDelivery = (RelativeLayout) findViewById(R.id.rlDelivery);
        tvDelivery = (TextView) findViewById(R.id.tvDelivery);

        cbAgreement = (CheckBox) findViewById(R.id.cbAgreement);
        cbAccepteNewsletter = (CheckBox) findViewById(R.id.cbAcceptNewsletter);

        tvAgreement = (TextView) findViewById(R.id.tvAgreement);
        tvAccepteNewsletter = (TextView) findViewById(R.id.tvAccepteNewsletter);

        // Clicks go to onClick and checkbox changes to onCheckedChanged; both switch on which view
        // fired.
        net_error_button.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnAddPassenger.setOnClickListener(this);
        btnAddContact.setOnClickListener(this);
        rlDelivery.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        cbAgreement.setOnCheckedChangeListener(this);
        cbAccepteNewsletter.setOnCheckedChangeListener(this);
        cbUseCoupon.setOnCheckedChangeListener(this);
    }

    /** 初始化网络查询到的航班信息 */
    private void initFlightView() {
        // 经停航班每段由两个 flightDtl 组成
        int headerNum = isWithStop ? 2 : 1;
        // Cards = detail count / headerNum with integer division. Four details with a stop give 2
        // cards; one detail without a stop gives 1 card.
        for (int i = 0; i < flightDtlResponse.flightDtls.size() / headerNum; i++) {
            FlightDtl flightDtl = null;
            LinearLayout llFlight;
            FlightDtl flightDtlStop = null;
            // A stop card shows both legs. For card 0 the legs are details 0 and 1, and for card 1
            // they are details 2 and 3.
            if (isWithStop) {
                llFlight = (LinearLayout) mInflater.inflate(
                        R.layout.schedule_flight_detail_with_stop_item_layout, null);
                if (i == 0) {
                    flightDtl = flightDtlResponse.flightDtls.get(i);
                    flightDtlStop = flightDtlResponse.flightDtls.get(i + 1);
                } else if (i == 1) {
                    flightDtl = flightDtlResponse.flightDtls.get(i + 1);
                    flightDtlStop = flightDtlResponse.flightDtls.get(i + 2);
                }

                // Views of the second leg after the stop, which exist only in the with-stop
                // layout.
                final TextView tvStopCity = (TextView) llFlight.findViewById(R.id.tvStopCity);
                final TextView tvStopTime = (TextView) llFlight.findViewById(R.id.tvStopTime);
                final TextView tvTimeStop = (TextView) llFlight.findViewById(R.id.tvTimeStop);
                final TextView tvFlightNoStop = (TextView) llFlight.findViewById(R.id.tvFlightNoStop);
                final TextView tvDepartCityStop = (TextView) llFlight.findViewById(R.id.tvDepartCityStop);
                final TextView tvDepartAirportStop = (TextView) llFlight.findViewById(R.id.tvDepartAirportStop);
                final TextView tvDepartTimeStop = (TextView) llFlight.findViewById(R.id.tvDepartTimeStop);
                final TextView tvArrivalCityStop = (TextView) llFlight.findViewById(R.id.tvArrivalCityStop);
                final TextView tvArrivalAirportStop = (TextView) llFlight.findViewById(R.id.tvArrivalAirportStop);
                final TextView tvArrivalTimeStop = (TextView) llFlight.findViewById(R.id.tvArrivalTimeStop);
                final TextView tvMileageStop = (TextView) llFlight.findViewById(R.id.tvMileageStop);
                final TextView tvIntegrationStop = (TextView) llFlight.findViewById(R.id.tvIntegrationStop);
                final TextView tvTimeConsumingStop = (TextView) llFlight.findViewById(R.id.tvTimeConsumingStop);
                final TextView tvMealStop = (TextView) llFlight.findViewById(R.id.tvMealStop);

                // yyyy-MM-dd HH:mm 格式
                String[] arrivalTimes = flightDtl.arrivalDateTime.split(" ");
                // Date-times are split on the space, so index 0 is the date and index 1 the time;
                // each string must contain a space or the [1] lookups fail.
                String[] departTimesStop = flightDtlStop.takeoffDateTime.split(" ");
                String[] arrivalTimesStop = flightDtlStop.arrivalDateTime.split(" ");
                tvStopCity.setText(flightDtlStop.orgCity);
                // Stop duration runs from the first leg's arrival to the second leg's departure,
                // computed by DateUtils.timeSubtract with the same pattern as the parsed text.
                tvStopTime.setText("停留：约 "
                        + DateUtils.timeSubtract(arrivalTimes[0] + " " + arrivalTimes[1],
                                departTimesStop[0] + " " + departTimesStop[1],
                                "yyyy-MM-dd HH:mm"));
                // Shows the date followed by its weekday, which DateUtils derives from a Calendar
                // parsed with "yyyy-MM-dd".
                tvTimeStop.setText(departTimesStop[0]
                        + " "
                        + DateUtils.getWeek(WinFlightDetailPage.this, DateUtils.string2Calendar(
                                departTimesStop[0], "yyyy-MM-dd")));
                tvFlightNoStop.setText(flightDtlStop.airline + flightDtlStop.fltNo + " ("
                        + flightDtlStop.planeStyle + ")");
                tvDepartCityStop.setText(flightDtlStop.orgCity);
                tvArrivalCityStop.setText(flightDtlStop.dstCity);
                tvDepartAirportStop.setText(flightDtlStop.orgAirp);
                tvArrivalAirportStop.setText(flightDtlStop.dstAirp);
                tvDepartTimeStop.setText(departTimesStop[1]);
                tvArrivalTimeStop.setText(arrivalTimesStop[1]);
                tvMileageStop.setText(flightDtlStop.tripValue);

                tvIntegrationStop.setText(flightDtlStop.points);
                tvTimeConsumingStop.setText(DateUtils.rebuildFlyTime(flightDtlStop.flyTime));
                // The meal flag is a string; only the exact text "true" shows the with-meal label.
                if (flightDtlStop.meal.equals("true")) {
                    tvMealStop.setText("有餐食");
                } else {
                    tvMealStop.setText("无餐食");
                }
            } else {
                // Without a stop each card shows exactly one detail, taken at the loop index.
                llFlight = (LinearLayout) mInflater
                        .inflate(R.layout.schedule_flight_detail_item_layout, null);
                flightDtl = flightDtlResponse.flightDtls.get(i);
            }
            final ImageView ivGo = (ImageView) llFlight.findViewById(R.id.ivGo);
            final TextView tvTime = (TextView) llFlight.findViewById(R.id.tvTime);
            final TextView tvFlightNo = (TextView) llFlight.findViewById(R.id.tvFlightNo);
            final TextView tvDepartCity = (TextView) llFlight.findViewById(R.id.tvDepartCity);
            final TextView tvDepartAirport = (TextView) llFlight
                    .findViewById(R.id.tvDepartAirport);
            final TextView tvDepartTime = (TextView) llFlight.findViewById(R.id.tvDepartTime);
            final TextView tvArrivalCity = (TextView) llFlight.findViewById(R.id.tvArrivalCity);
            final TextView tvArrivalAirport = (TextView) llFlight
                    .findViewById(R.id.tvArrivalAirport);
            final TextView tvArrivalTime = (TextView) llFlight.findViewById(R.id.tvArrivalTime);
            final TextView tvCabin = (TextView) llFlight.findViewById(R.id.tvCabin);

            final TextView tvAduPrice = (TextView) llFlight.findViewById(R.id.tvAduPrice);
            final TextView tvAduMachinePrice = (TextView) llFlight
                    .findViewById(R.id.tvAduMachinePrice);
            final TextView tvAduFuelPrice = (TextView) llFlight.findViewById(R.id.tvAduFuelPrice);
            final TextView tvAduOtherPrice = (TextView) llFlight
                    .findViewById(R.id.tvAduOtherPrice);
            final TextView tvAduOtherPriceTitle = (TextView) llFlight
                    .findViewById(R.id.tvAduOtherPriceTitle);

            final TextView tvChdPrice = (TextView) llFlight.findViewById(R.id.tvChdPrice);
            final TextView tvChdMachinePrice = (TextView) llFlight
                    .findViewById(R.id.tvChdMachinePrice);
            final TextView tvChdFuelPrice = (TextView) llFlight.findViewById(R.id.tvChdFuelPrice);
            final TextView tvChdOtherPrice = (TextView) llFlight
                    .findViewById(R.id.tvChdOtherPrice);
            final TextView tvChdOtherPriceTitle = (TextView) llFlight
                    .findViewById(R.id.tvChdOtherPriceTitle);

            final LinearLayout llSelectChdType = (LinearLayout) llFlight
                    .findViewById(R.id.llSelectChdType);
            LinearLayout llSelectChdType1 = (LinearLayout) llFlight
                    .findViewById(R.id.llSelectChdType1);
            LinearLayout llSelectChdType2 = (LinearLayout) llFlight
                    .findViewById(R.id.llSelectChdType2);
            ImageView ivSelectChdType1 = (ImageView) llFlight.findViewById(R.id.ivSelectChdType1);
            ImageView ivSelectChdType2 = (ImageView) llFlight.findViewById(R.id.ivSelectChdType2);

            final TextView tvMileage = (TextView) llFlight.findViewById(R.id.tvMileage);
            final TextView tvIntegration = (TextView) llFlight.findViewById(R.id.tvIntegration);
            final TextView tvTimeConsuming = (TextView) llFlight.findViewById(R.id.tvTimeConsuming);
            final TextView tvMeal = (TextView) llFlight.findViewById(R.id.tvMeal);

            LinearLayout llChdPrice = (LinearLayout) llFlight.findViewById(R.id.llChdPrice);
            final RelativeLayout rlViewReturnRule = (RelativeLayout) llFlight
                    .findViewById(R.id.rlViewReturnRule);

            // With a single card the direction icon is hidden; with two, the second card swaps it
            // to the return drawable below.
            if (flightDtlResponse.flightDtls.size() / headerNum == 1) {
                ivGo.setVisibility(View.GONE);
            }

            // Domestic flights hide the other-tax rows and the child-type chooser, while the two
            // radio images are still set to match the current childAsAdult.
            if (!isInter) {
                tvAduOtherPriceTitle.setVisibility(View.GONE);
                tvAduOtherPrice.setVisibility(View.GONE);
                tvChdOtherPriceTitle.setVisibility(View.GONE);
                tvChdOtherPrice.setVisibility(View.GONE);
                llSelectChdType.setVisibility(View.GONE);
                if (childAsAdult.equals("1")) {
                    ivSelectChdType1.setBackgroundResource(R.drawable.check_box_yellow_round_checked);
                    ivSelectChdType2
                            .setBackgroundResource(R.drawable.check_box_yellow_round_no_checked);
                } else if (childAsAdult.equals("2")) {
                    ivSelectChdType1
                            .setBackgroundResource(R.drawable.check_box_yellow_round_no_checked);
                    ivSelectChdType2.setBackgroundResource(R.drawable.check_box_yellow_round_checked);
                }
            }

            // The child price block shows only when the last query asked for children; the chooser
            // stays hidden for domestic flights either way.
            if (childNum.equals("0")) {
                llSelectChdType.setVisibility(View.GONE);
                llChdPrice.setVisibility(View.GONE);
            } else {
                if (!isInter) {
                    llSelectChdType.setVisibility(View.GONE);
                }
                llChdPrice.setVisibility(View.VISIBLE);
            }

            // The first leg's date and times fill the header, departure and arrival rows, using
            // the same space split as above.
            String[] departTimes = flightDtl.takeoffDateTime.split(" ");
            String[] arrivalTimes = flightDtl.arrivalDateTime.split(" ");
            tvTime.setText(departTimes[0]
                    + " "
                    + DateUtils.getWeek(WinFlightDetailPage.this, DateUtils.string2Calendar(
                            departTimes[0], "yyyy-MM-dd")));
            tvFlightNo.setText(flightDtl.airline + flightDtl.fltNo + " (" + flightDtl.planeStyle
                    + ")");
            tvDepartCity.setText(flightDtl.orgCity);
            tvArrivalCity.setText(flightDtl.dstCity);
            tvDepartAirport.setText(flightDtl.orgAirp);
            tvArrivalAirport.setText(flightDtl.dstAirp);
            tvDepartTime.setText(departTimes[1]);
            tvArrivalTime.setText(arrivalTimes[1]);

            // A non-empty agreementId is shown before the cabin code; a null or empty one shows
            // the cabin code alone.
            if (flightDtl.agreementId != null && !flightDtl.agreementId.equals("")) {
                tvCabin.setText(flightDtl.agreementId + " " + flightDtl.cabin
                        + getString(R.string.schedule_class));
            } else {
                tvCabin.setText(flightDtl.cabin + getString(R.string.schedule_class));
            }

            // Card 0 shows the outbound adult price and card 1 the return price; a card beyond
            // index 1 keeps the texts from the layout.
            if (i == 0) {
                tvAduPrice.setText("￥"
                        + GlobalContext.getDecimalPreStr(flightDtlResponse.price.salePrice));
                tvAduMachinePrice.setText("￥"
                        + GlobalContext.getDecimalPreStr(flightDtlResponse.price.airportTax));
                tvAduFuelPrice.setText("￥"
                        + GlobalContext.getDecimalPreStr(flightDtlResponse.price.fuelTax));
                tvAduOtherPrice.setText("￥"
                        + GlobalContext.getDecimalPreStr(flightDtlResponse.price.otherTax));
            } else if (i == 1) {
                ivGo.setBackgroundResource(R.drawable.fan);
                tvAduPrice.setText("￥"
                        + GlobalContext.getDecimalPreStr(flightDtlResponse.returnPrice.salePrice));
                tvAduMachinePrice.setText("￥"
                        + GlobalContext.getDecimalPreStr(flightDtlResponse.returnPrice.airportTax));
                tvAduFuelPrice.setText("￥"
                        + GlobalContext.getDecimalPreStr(flightDtlResponse.returnPrice.fuelTax));
                tvAduOtherPrice.setText("￥"
                        + GlobalContext.getDecimalPreStr(flightDtlResponse.returnPrice.otherTax));
            }

            // Child prices follow the same card-to-price mapping; when no child was queried the
            // texts are set to ¥0 even though the block is hidden.
            if (!childNum.equals("0")) {
                if (i == 0) {
                    tvChdPrice.setText("￥"
                            + GlobalContext.getDecimalPreStr(flightDtlResponse.childPrice.salePrice));
                    tvChdMachinePrice.setText("￥"
                            + GlobalContext.getDecimalPreStr(flightDtlResponse.childPrice.airportTax));
                    tvChdFuelPrice.setText("￥"
                            + GlobalContext.getDecimalPreStr(flightDtlResponse.childPrice.fuelTax));
                    tvChdOtherPrice.setText("￥"
                            + GlobalContext.getDecimalPreStr(flightDtlResponse.childPrice.otherTax));
                } else if (i == 1) {
                    tvChdPrice.setText("￥"
                            + GlobalContext.getDecimalPreStr(flightDtlResponse.returnChildPrice.salePrice));
                    tvChdMachinePrice.setText("￥"
                            + GlobalContext.getDecimalPreStr(flightDtlResponse.returnChildPrice.airportTax));
                    tvChdFuelPrice.setText("￥"
                            + GlobalContext.getDecimalPreStr(flightDtlResponse.returnChildPrice.fuelTax));
                    tvChdOtherPrice.setText("￥"
                            + GlobalContext.getDecimalPreStr(flightDtlResponse.returnChildPrice.otherTax));
                }
            } else {
                if (i == 0) {
                    tvChdPrice.setText("￥0");
                    tvChdMachinePrice.setText("￥0");
                    tvChdFuelPrice.setText("￥0");
                    tvChdOtherPrice.setText("￥0");
                } else if (i == 1) {
                    tvChdPrice.setText("￥0");
                    tvChdMachinePrice.setText("￥0");
                    tvChdFuelPrice.setText("￥0");
                    tvChdOtherPrice.setText("￥0");
                }
            }

            tvMileage.setText(flightDtl.tripValue);

            tvIntegration.setText(flightDtl.points);

            // flyTime is reformatted by DateUtils.rebuildFlyTime before display.
            tvTimeConsuming.setText(DateUtils.rebuildFlyTime(flightDtl.flyTime));
            if (flightDtl.meal.equals("true")) {
                tvMeal.setText("有餐食");
            } else {
                tvMeal.setText("无餐食");
            }

            // Both radio images are stored as tags on each option, so the listener updates the
            // pair from the clicked view without needing the loop's local variables.
            llSelectChdType1.setTag(R.id.tag_first, ivSelectChdType1);
            llSelectChdType1.setTag(R.id.tag_second, ivSelectChdType2);
            llSelectChdType1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A re-query runs only when the choice actually changes, and that search
                    // rebuilds every card with the new childAsAdult value.
                    if (!childAsAdult.equals("1")) {
                        ImageView ivSelectChdType1 = (ImageView) v.getTag(R.id.tag_first);
                        ImageView ivSelectChdType2 = (ImageView) v.getTag(R.id.tag_second);

                        childAsAdult = "1";
                        ivSelectChdType1
                                .setBackgroundResource(R.drawable.check_box_yellow_round_checked);
                        ivSelectChdType2
                                .setBackgroundResource(R.drawable.check_box_yellow_round_no_checked);

                        searchFlightDetail();
                    }
                }
            });

            llSelectChdType2.setTag(R.id.tag_first, ivSelectChdType1);
            llSelectChdType2.setTag(R.id.tag_second, ivSelectChdType2);
            llSelectChdType2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of option 1: it sets childAsAdult to "2", swaps the radio images and
                    // re-queries.
                    if (!childAsAdult.equals("2")) {
                        ImageView ivSelectChdType1 = (ImageView) v.getTag(R.id.tag_first);
                        ImageView ivSelectChdType2 = (ImageView) v.getTag(R.id.tag_second);

                        childAsAdult = "2";
                        ivSelectChdType1
                                .setBackgroundResource(R.drawable.check_box_yellow_round_no_checked);
                        ivSelectChdType2
                                .setBackgroundResource(R.drawable.check_box_yellow_round_checked);

                        searchFlightDetail();
                    }
                }
            });

            // The card's FlightDtl rides on the view tag, so the rule screen opens with that leg's
            // refund and change rule text.
            rlViewReturnRule.setTag(flightDtl);
            rlViewReturnRule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlightDtl flightDtl = (FlightDtl) v.getTag();
                    Intent i = new Intent(WinFlightDetailPage.this, RuleView.class);
                    i.putExtra("title", getString(R.string.schedule_return_rule));
                    i.putExtra("context", flightDtl.refundChgRule);
                    baseStartActivity(i);
                }
            });
            // Cards are appended to llFlightDetail; searchFlightDetail clears it first so a
            // re-query does not stack duplicate cards.
            llFlightDetail.addView(llFlight);
        }
    }

    /** 按钮点击处理 */
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Retry after an error simply reruns the same query.
            case R.id.net_error_button: // 网络查询错误时点击刷新
                searchFlightDetail();
                break;

            case R.id.btnAddPassenger:
                // 添加新乘机人
                MobclickAgent.onEvent(WinFlightDetailPage.this, "0booking-3-Fill-The_opportunity_to_select_button");
                // A logged-in user (non-empty uid) picks from a saved passenger list that receives
                // the ids already chosen; a guest enters a new passenger with fixType 0 for
                // domestic and 1 for international.
                if (uid != null && !uid.equals("")) {
                    intent = new Intent(this, PassengerListActivity.class);
                    intent.putExtra("idlist", (ArrayList<String>) idList);
                    intent.putExtra("isInter", isInter);
                } else {
                    intent = new Intent(this, AddpessengerActivity.class);
                    intent.putExtra("fixType", !isInter ? 0 : 1);
                    intent.putExtra("nochange", "yes");
                }
                intent.putExtra("flag", "fly");
                baseStartActivityForResult(intent, REQ_ADD_PASSENGER);
                break;

            case R.id.btnAddContact:
                // 添加联系人
                MobclickAgent.onEvent(WinFlightDetailPage.this, "0booking-3-Fill-Contact_Read_button");
                // Logged-in users choose from saved contacts, with the current contact's id
                // preselected when there is one; guests type a new contact.
                if (uid != null && !uid.equals("")) {
                    intent = new Intent(this, ContactorActivity.class);
                    if (contactorBean != null) {
                        intent.putExtra("id", contactorBean.id);
                    }
                } else {
                    intent = new Intent(this, AddContactorActivity.class);
                }
                intent.putExtra("flag", "fly");
                baseStartActivityForResult(intent, REQ_ADD_CONTACT);
                break;

            case R.id.rlDelivery:
                // 查看配送方式说明
                MobclickAgent.onEvent(WinFlightDetailPage.this, "0booking-3-Fill-Single_trip_tickets");
                // Opens a static text page built from string resources; no result is expected from
                // it.
                intent = new Intent(this, RuleView.class);
                intent.putExtra("title", getString(R.string.schedule_delivery_mode));
                intent.putExtra("context", getString(R.string.schedule_delivery_mode_detail));
                startActivity(intent);
                break;
            case R.id.btnPay:
                // 去支付
                if (flightDtlResponse == null || flightDtlResponse.flightDtls == null
                        || flightDtlResponse.flightDtls.size() == 0) {
                    break;
                }

                if (passengerBeans.size() == 0) {
                    dialogShowMessage(R.string.remind, R.string.schedule_passenger_warn,
                            R.string.ok);
                    break;
                }

                if (passengerBeans.size() == 1 && passengerBeans.get(0).passengerType.equalsIgnoreCase("CHD")) {
                    dialogShowMessage(R.string.remind, R.string.schedule_passenger_warn4,
                            R.string.ok);
                    break;
                }

                // Mismatch example: the query used adultNum "1" but aduNum is 2. After the user
                // confirms, the counts are copied from aduNum and chdNum and the flight is
                // re-queried, and the user must tap pay again.
                if (!adultNum.equals(aduNum + "") || !childNum.equals(chdNum + "")) {
                    dialogShowRemind(R.string.remind, R.string.schedule_passenger_warn2,
                            R.string.ok, R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    adultNum = aduNum + "";
                                    childNum = chdNum + "";

                                    searchFlightDetail();
                                    dialog.dismiss();
                                }
                            }, null);
                    break;
                }


                // When the response asks for addresses, one address result must have arrived per
                // passenger, measured by the size of mResidenceBeansTemp.
                if (flightDtlResponse.isAddResidence.equals("true")
                        && passengerBeans.size() != mResidenceBeansTemp.size()) {
                    dialogShowMessage(R.string.remind, R.string.schedule_residence_warn,
                            R.string.ok);
                    break;
                }

                if (contactorBean == null) {
                    dialogShowMessage(R.string.remind, R.string.schedule_contact_warn, R.string.ok);
                    break;
                }

                if (!isAgree) {
                    dialogShowMessage(R.string.remind, R.string.schedule_agreement_warn2,
                            R.string.ok);
                    break;
                }
                MobclickAgent.onEvent(WinFlightDetailPage.this, "0booking-3-Fill-pay_button");
                // intentPay builds the passenger JSON and finishes this activity, so nothing after
                // it should rely on the page staying alive.
                intentPay();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The agreement and newsletter boxes only update their flags; the coupon box changes the
        // visible coupon rows and the total.
        if (buttonView == cbAgreement) {
            isAgree = isChecked;
        } else if (buttonView == cbAccepteNewsletter) {
            isAccepte = isChecked;
        } else if (buttonView == cbUseCoupon) {
            // Unticking shows the undiscounted total but leaves useCouponCount and the passenger
            // flags as they are; createPassengerJson treats an unticked box as no coupons at all.
            if (!isChecked) {
                llPassengerCoupon.setVisibility(View.GONE);
                tvTotalMoney.setText(getString(R.string.schedule_total_price)
                        + " ￥"
                        + GlobalContext.getDecimalPreStr(flightDtlResponse.totalMoney));
            } else {
                llPassengerCoupon.setVisibility(View.VISIBLE);
                String totalPrice = GlobalContext.getDecimalPreStr(flightDtlResponse.totalMoney);
                // Total = totalMoney − coupon × useCouponCount. For example, 1200 − 50 × 2 = 1100.
                // Both formatted values must be plain integer strings or Integer.parseInt throws.
                totalPrice = (Integer.parseInt(totalPrice) - Integer.parseInt(GlobalContext.getDecimalPreStr(coupon)) * useCouponCount) + "";
                tvTotalMoney.setText(getString(R.string.schedule_total_price)
                        + " ￥" + totalPrice);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the same leave-confirmation as the title button and returns true, so the
        // default back handling never runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogShowRemind(R.string.remind, R.string.schedule_order_warn,
                    R.string.ok, R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_ADD_PASSENGER) {
                // Only one passenger is allowed on this product; any further add shows a limit
                // message and drops the returned passenger.
                if (passengerBeans.size() >= 1) {
                    dialogShowMessage(R.string.remind,
                            R.string.win_schedule_passenger_num_out, R.string.ok);
                    return;
                }
                final PassengerBean passengerBean = (PassengerBean) data
                        .getSerializableExtra("bean");

                // Duplicates are detected by concatenating certificate type and number, so the
                // same document number under a different type counts as a new passenger.
                for (PassengerBean p : passengerBeans) {
                    if ((p.certType + p.certNo).equals(passengerBean.certType + passengerBean.certNo)) {
                        dialogShowMessage(R.string.remind,
                                R.string.schedule_passenger_warn3, R.string.ok);
                        return;
                    }
                }
                // Child passengers are turned away with a toast before any list is touched, so
                // chdNum is never incremented on this path.
                if (passengerBean.passengerType.equals("CHD")) {
                    toastShort("秒杀产品不适用于儿童");
                    return;
                }
                // The three parallel lists grow together here, and the view lists below grow in
                // the same call, so index equals the new passenger's position in all of them.
                passengerBeans.add(passengerBean);
                mResidenceBeans.add(new MResidenceBean());
                idList.add(passengerBean.id);

                final int index = passengerBeans.size() - 1;
                LinearLayout view = (LinearLayout) mInflater
                        .inflate(R.layout.schedule_passenger_item_layout, null);
                final Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
                final TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
                final TextView tvPassengerName = (TextView) view.findViewById(R.id.tvPassengerName);
                final TextView tvPassengerDocIdTitle = (TextView) view
                        .findViewById(R.id.tvPassengerDocIdTitle);
                final TextView tvPassengerDocId = (TextView) view.findViewById(R.id.tvPassengerDocId);
                final TextView tvPassengerType = (TextView) view.findViewById(R.id.tvPassengerType);
                final Button btnAdResidence = (Button) view.findViewById(R.id.btnAdResidence);
                final TextView tvResidence = (TextView) view.findViewById(R.id.tvResidence);
                final TextView tvDestination = (TextView) view.findViewById(R.id.tvDestination);

                // The add-address button appears only when the loaded response asks for addresses.
                if (flightDtlResponse.isAddResidence.equals("true")) {
                    btnAdResidence.setVisibility(View.VISIBLE);
                }
                // Row numbers are one-based, and they are renumbered after every delete.
                tvNo.setText(index + 1 + "");
                tvPassengerName.setText(passengerBean.passengerName);
                tvPassengerDocIdTitle.setText(passengerBean.certTypeName + "：");
                tvPassengerDocId.setText(passengerBean.certNo);
                if (passengerBean.passengerType.equalsIgnoreCase("ADT")) {
                    aduNum++;
                    tvPassengerType.setText(R.string.schedule_adult_age);
                } else if (passengerBean.passengerType.equalsIgnoreCase("CHD")) {
                    chdNum++;
                    tvPassengerType.setText(R.string.schedule_child_age);
                }

                // The delete button carries the row view, the address views, the add-address
                // button and the position. The position tag is rewritten after each delete so
                // later deletes read the right index.
                btnDelete.setTag(passengerBean);
                btnDelete.setTag(R.id.tag_first, view);
                btnDelete.setTag(R.id.tag_second, tvResidence);
                btnDelete.setTag(R.id.tag_third, tvDestination);
                btnDelete.setTag(R.id.tag_fourth, btnAdResidence);

                btnDelete.setTag(R.id.tag_fifth, index);
                btnDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialogShowRemind("删除乘机人", "您将删除乘机人，是否确定？", "确定", "点错了",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LinearLayout deleteView = (LinearLayout) v
                                                .getTag(R.id.tag_first);
                                        TextView tvResidence = (TextView) v.getTag(R.id.tag_second);
                                        TextView tvDestination = (TextView) v.getTag(R.id.tag_third);
                                        Button btnAdResidence = (Button) v
                                                .getTag(R.id.tag_fourth);

                                        // The stored position is read at the moment of deletion,
                                        // because earlier deletes may have shifted it.
                                        int index = (Integer) v.getTag(R.id.tag_fifth);
                                        PassengerBean deletePassengerBean = passengerBeans.get(index);
                                        passengerBeans.remove(deletePassengerBean);
                                        idList.remove(deletePassengerBean.id);
                                        passengerBeanViews.remove(deleteView);
                                        // mResidenceBeans is trimmed by position, whereas the temp
                                        // list drops its first element regardless of which
                                        // passenger is removed.
                                        mResidenceBeans.remove(index);
                                        if (!mResidenceBeansTemp.isEmpty()) {
                                            mResidenceBeansTemp.remove(0);
                                        }

                                        tvResidencies.remove(tvResidence);
                                        tvDestinations.remove(tvDestination);
                                        btnAdResidencies.remove(btnAdResidence);

                                        // All rows are detached and re-added from
                                        // passengerBeanViews below, so numbering restarts at 1 in
                                        // the new order.
                                        llPassenger.removeAllViews();

                                        // With coupons, the removed passenger's row is dropped, a
                                        // ticked coupon is returned to the pool, and the remaining
                                        // count and discounted total are refreshed.
                                        if (couponCount != 0) {
                                            llCouponDetail.removeAllViews();
                                            couponViews.remove(index);

                                            if (deletePassengerBean.isCoupon) {
                                                useCouponCount--;
                                            }
                                            tvCouponNum.setText((couponCount - useCouponCount) + "");

                                            String totalPrice = GlobalContext.getDecimalPreStr(flightDtlResponse.totalMoney);
                                            totalPrice = (Integer.parseInt(totalPrice) - Integer.parseInt(GlobalContext.getDecimalPreStr(coupon)) * useCouponCount) + "";
                                            tvTotalMoney.setText(getString(R.string.schedule_total_price)
                                                    + " ￥"
                                                    + totalPrice
                                            );
                                        }

                                        // Each remaining row is renumbered, and its delete and
                                        // address buttons get the new position, so later results
                                        // and deletes map to the right index.
                                        for (int i = 0; i < passengerBeans.size(); i++) {
                                            LinearLayout view = passengerBeanViews.get(i);
                                            TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
                                            tvNo.setText(i + 1 + "");
                                            Button btnDelete = (Button) view
                                                    .findViewById(R.id.btnDelete);
                                            btnDelete.setTag(R.id.tag_fifth, i);
                                            Button btnChildAdResidence = (Button) view
                                                    .findViewById(R.id.btnAdResidence);
                                            btnChildAdResidence.setTag(i);

                                            llPassenger.addView(view);

                                            if (couponCount != 0) {
                                                LinearLayout couponItemView = couponViews.get(i);
                                                llCouponDetail.addView(couponItemView);
                                            }
                                        }

                                        // Counts are adjusted last; they feed the count check the
                                        // next time pay is tapped.
                                        if (deletePassengerBean.passengerType.equalsIgnoreCase("ADT")) {
                                            aduNum--;
                                        } else if (deletePassengerBean.passengerType.equalsIgnoreCase("CHD")) {
                                            chdNum--;
                                        }
                                    }
                                }, null);

                    }
                });

                // The position travels to AddresidenceActivity and comes back in the result, where
                // it selects which views and residence entry to update.
                btnAdResidence.setTag(index);
                btnAdResidence.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();

                        Intent intent = new Intent(WinFlightDetailPage.this,
                                AddresidenceActivity.class);
                        intent.putExtra("flag", "fly");
                        intent.putExtra("index", index);
                        startActivityForResult(intent, REQ_ADD_RESIDENCE);
                    }
                });

                // The view lists are registered in the same order as passengerBeans so that index
                // lookups stay aligned.
                passengerBeanViews.add(view);
                tvResidencies.add(tvResidence);
                tvDestinations.add(tvDestination);
                btnAdResidencies.add(btnAdResidence);
                llPassenger.addView(view);

                // A coupon row is added for the passenger only when the user has coupons at the
                // time of the add.
                if (couponCount != 0) {
                    LinearLayout couponItemView = (LinearLayout) mInflater.inflate(
                            R.layout.schedule_coupon_item_layout, null);
                    final CheckBox cbUseCoupon = (CheckBox) couponItemView.findViewById(R.id.cbUseCoupon);
                    TextView tvCouponPassengerName = (TextView) couponItemView
                            .findViewById(R.id.tvCouponPassengerName);
                    TextView tvCoupon = (TextView) couponItemView.findViewById(R.id.tvCoupon);

                    tvCouponPassengerName.setText(passengerBean.passengerName);
                    tvCoupon.setText(getString(R.string.schedule_use_coupon_tips3) + coupon + "元");
                    cbUseCoupon.setTag(passengerBean);
                    cbUseCoupon.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            LogUtils.d("useCouponCount:" + useCouponCount);
                            if (isChecked) {
                                // Ticking succeeds only while fewer coupons are in use than owned;
                                // otherwise the box is unticked again and a toast reports none
                                // left.
                                if (useCouponCount < couponCount) {
                                    useCouponCount++;
                                } else {
                                    buttonView.setChecked(false);
                                    toastShort("已无可用优惠券");
                                }
                            } else {
                                useCouponCount--;
                            }
                            // The passenger's isCoupon flag is what createPassengerJson and the
                            // delete handler read later.
                            PassengerBean bean = (PassengerBean) buttonView.getTag();
                            bean.isCoupon = isChecked;

                            // The remaining count is shown as owned minus in use, for example 3 −
                            // 1 = 2.
                            tvCouponNum.setText((couponCount - useCouponCount) + "");

                            // Same discount formula as the page checkbox, recomputed from
                            // totalMoney each time rather than adjusted step by step.
                            String totalPrice = GlobalContext.getDecimalPreStr(flightDtlResponse.totalMoney);
                            totalPrice = (Integer.parseInt(totalPrice) - Integer.parseInt(GlobalContext.getDecimalPreStr(coupon)) * useCouponCount) + "";
                            tvTotalMoney.setText(getString(R.string.schedule_total_price)
                                    + " ￥"
                                    + totalPrice
                            );
                        }
                    });

                    couponViews.add(couponItemView);
                    llCouponDetail.addView(couponItemView);
                }

            } else if (requestCode == REQ_ADD_CONTACT) {
                // A new result replaces any earlier contact view; if the result has no bean,
                // contactorBean becomes null and the list stays empty.
                llContact.removeAllViews();
                contactorBean = (ContactorBean) data.getSerializableExtra("bean");
                if (contactorBean != null) {
                    tvContactHint.setVisibility(View.VISIBLE);
                    LinearLayout view = (LinearLayout) mInflater.inflate(
                            R.layout.schedule_contact_item_layout, null);
                    Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
                    TextView tvContactName = (TextView) view.findViewById(R.id.tvContactName);
                    TextView tvContactTel = (TextView) view.findViewById(R.id.tvContactTel);
                    TextView tvContactEmailTitle = (TextView) view
                            .findViewById(R.id.tvContactEmailTitle);
                    TextView tvContactEmail = (TextView) view.findViewById(R.id.tvContactEmail);

                    tvContactName.setText(contactorBean.firstname);
                    // The phone is shown as areaCode-mobile joined with a dash.
                    tvContactTel.setText(contactorBean.areaCode + "-" + contactorBean.mobile);
                    // A missing or empty email hides the email title.
                    if (contactorBean.email != null && !contactorBean.email.equals("")) {
                        tvContactEmail.setText(contactorBean.email);
                    } else {
                        tvContactEmailTitle.setVisibility(View.GONE);
                    }

                    // Deleting clears both the view and contactorBean, so pay is blocked again
                    // until a new contact is chosen.
                    btnDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogShowRemind("删除联系人", "您将删除联系人，是否确定？", "确定", "点错了",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            llContact.removeAllViews();
                                            contactorBean = null;
                                            tvContactHint.setVisibility(View.GONE);
                                        }
                                    }, null);
                        }
                    });

                    llContact.addView(view);
                }
            } else if (requestCode == REQ_SELECT_DELIVERY) {
                // The delivery choice and its display text both come from the result intent.
                deliveryInfo = (Delivery) data.getSerializableExtra("bean");
                String deliverText = data.getStringExtra("deliveryText");
                tvDelivery.setText(deliverText);
            } else if (requestCode == REQ_ADD_RESIDENCE) {
                MResidenceBean mResidenceBean = (MResidenceBean) data
                        .getSerializableExtra("bean");
                // The position defaults to 0 when the result has none, and it picks the matching
                // views and residence slot.
                int index = data.getIntExtra("index", 0);

                TextView tvResidence = tvResidencies.get(index);
                TextView tvDestination = tvDestinations.get(index);
                Button btnAdResidence = btnAdResidencies.get(index);

                // Once an address is set, both address lines show and the add button is hidden for
                // that passenger.
                tvResidence.setVisibility(View.VISIBLE);
                tvDestination.setVisibility(View.VISIBLE);
                btnAdResidence.setVisibility(View.GONE);

                tvResidence.setText(getString(R.string.schedule_residence)
                        + mResidenceBean.rstate + " " + mResidenceBean.rcity
                        + " " + mResidenceBean.rstreet);
                tvDestination.setText(getString(R.string.schedule_residence)
                        + mResidenceBean.dstate + " " + mResidenceBean.dcity
                        + " " + mResidenceBean.dstreet);

                // The slot at the passenger's position is replaced, and the temp list grows by one
                // for the count check in pay.
                mResidenceBeans.set(index, mResidenceBean);
                mResidenceBeansTemp.add(mResidenceBean);
            }
        }
    }

    /*** 查询航班详情信息 */
    private void searchFlightDetail() {
        // The loading view is shown before any request state exists; the callback's onStart sets
        // the same visibility again.
        loading_layout.setVisibility(View.VISIBLE);
        net_error_layout.setVisibility(View.GONE);
        svDetailAll.setVisibility(View.GONE);

        // The query is key=value pairs joined with '&' and prefixed by AUTH_INFO. For example, it
        // contains
        // "&selectedCabin=Y_0_0&selectedSeg=…&adultNum=1&childNum=0&childAsAdult=1&…&isActivity=1".
        String regx = AUTH_INFO + "&uniqueCode=" + uniqueCode + "&selectedCabin="
                + selectedCabin;

        if (returnSelectedCabin != null && !returnSelectedCabin.equals("")) {
            regx += "&returnSelectedCabin=" + returnSelectedCabin;
        }

        regx += "&selectedSeg=" + selectedSeg;

        if (returnSelectedSeg != null && !returnSelectedSeg.equals("")) {
            regx += "&returnSelectedSeg=" + returnSelectedSeg;
        }

        regx += "&adultNum=" + adultNum + "&childNum="
                + childNum + "&childAsAdult=" + childAsAdult + "&seatClass=" + seatClass
                + "&memeberId=" + uid + "&isInter=" + isInter + "&language=CN";
        // The fixed searchFlight and isActivity values travel with every query from this page.
        regx += "&searchFlight=" + 2 + "&isActivity=" + 1;

        String url = Constants.FLIGHT_URL + "searchFlightDtl";

        LogUtils.d("查询航班航班详情参数未加密：" + regx);

        // The request has a 20-second timeout and a short GET cache expiry.
        HttpUtils httpUtils = new HttpUtils(20 * 1000);
        httpUtils.configCurrentHttpGetCacheExpiry(10L);

        DESPlus desPlus;
        // The whole query is DES-encrypted and sent as one regx parameter. If encryption throws,
        // the URL keeps no regx and is sent bare.
        try {
            desPlus = new DESPlus("YOUR_DES_KEY");
            String encryptRegx = desPlus.encrypt(regx);
            url += "?regx=" + encryptRegx;
            LogUtils.d("查询航班航班详情参数：" + regx);
            LogUtils.d("查询航班航班详情加密参数请求：" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                loading_layout.setVisibility(View.GONE);
                Log.i(TAG, "航班详情查询结果：" + objectResponseInfo.result);

                // 初始化航班信息
                flightDtlResponse = JsonUtils.parseFlightDtlResponsee(objectResponseInfo.result);
                if (flightDtlResponse != null) {
                    // Only code "1000" counts as success; any other code shows the taken-segment
                    // error view.
                    if (flightDtlResponse.code.equals("1000")) {
                        // 成功查询网路航班信息
                        svDetailAll.setVisibility(View.VISIBLE);

                        // The agreement text spans are rebuilt on every successful query.
                        initTvAgreement();

                        tvTotalMoney.setText(getString(R.string.schedule_total_price)
                                + " "
                                + "￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.totalMoney));
                        // After a re-query, the existing coupon discount is applied again to the
                        // new totalMoney, so the total keeps the coupons already ticked.
                        if (useCouponCount != 0) {
                            String totalPrice = GlobalContext.getDecimalPreStr(flightDtlResponse.totalMoney);
                            totalPrice = (Integer.parseInt(totalPrice) - Integer.parseInt(GlobalContext.getDecimalPreStr(coupon)) * useCouponCount) + "";

                            tvTotalMoney.setText(getString(R.string.schedule_total_price)
                                    + " ￥"
                                    + totalPrice
                            );
                        }

                        if (flightDtlResponse.flightDtls != null
                                && flightDtlResponse.flightDtls.size() > 0) {
                            // For a stop flight the destination comes from detail 1, the second
                            // leg; otherwise from detail 0.
                            orgCode = flightDtlResponse.flightDtls.get(0).orgCode;
                            if (isWithStop) {
                                dstCode = flightDtlResponse.flightDtls.get(1).dstCode;
                            } else {
                                dstCode = flightDtlResponse.flightDtls.get(0).dstCode;
                            }
                            // Old cards are cleared first, because initFlightView only appends.
                            llFlightDetail.removeAllViews();
                            initFlightView();
                        }
                    } else {
                        // 不能预定
                        loading_layout.setVisibility(View.GONE);
                        svDetailAll.setVisibility(View.GONE);
                        net_error_layout.setVisibility(View.VISIBLE);
                        net_error_text.setText("该航段已被抢，请选择其它航段");
                    }

                } else {
                    loading_layout.setVisibility(View.GONE);
                    svDetailAll.setVisibility(View.GONE);
                    net_error_layout.setVisibility(View.VISIBLE);
                    net_error_text.setText("该航段已被抢，请选择其它航段");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure shows the same message as a rejected booking.
                loading_layout.setVisibility(View.GONE);
                svDetailAll.setVisibility(View.GONE);
                net_error_layout.setVisibility(View.VISIBLE);
                net_error_text.setText("该航段已被抢，请选择其它航段");
            }

            @Override
            public void onStart() {
                super.onStart();
                loading_layout.setVisibility(View.VISIBLE);
                net_error_layout.setVisibility(View.GONE);
                svDetailAll.setVisibility(View.GONE);

            }
        });
    }

    /** 初始化tvAgreement */
    private void initTvAgreement() {
        // The agreement line is four strings joined together, and spans are placed by their
        // lengths. With lengths a, b, 2, d, the first link covers [a, a+b) and the second covers
        // [a+b+2, a+b+2+d).
        String terms1 = getString(R.string.schedule_agreement_hint1);
        String terms2 = getString(R.string.schedule_agreement_hint2);
        String terms3 = "以及";
        String terms4 = getString(R.string.schedule_agreement_hint3);

        SpannableString ss = new SpannableString(terms1 + terms2 + terms3
                + terms4);
        // Each link draws in the paint's link colour without an underline and opens RuleView with
        // a conditionType selecting which terms to show.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent i = new Intent(WinFlightDetailPage.this, RuleView.class);
                i.putExtra("title", getString(R.string.schedule_ticket_conditions_carriage));
                i.putExtra("conditionType", "TICKET_CONDITIONS_CARRIAGE");
                startActivity(i);
            }
        }, terms1.length(), terms1.length() + terms2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent i = new Intent(WinFlightDetailPage.this, RuleView.class);
                i.putExtra("title", getString(R.string.schedule_agreement));
                i.putExtra("conditionType", "AGREEMENT");
                startActivity(i);
            }
        }, terms1.length() + terms2.length() + terms3.length(), terms1.length()
                + terms2.length() + terms3.length() + terms4.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Grey foreground spans are laid over the same two ranges as the links.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.low_gray)),
                terms1.length(), terms1.length() + terms2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.low_gray)),
                terms1.length() + terms2.length() + terms3.length(),
                terms1.length() + terms2.length() + terms3.length() + terms4.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setText(ss);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void intentPay() {
        // The JSON must be built first, because it also recalculates useCoupon and useCouponCount,
        // which are read below.
        createPassengerJson();
        Intent payIntent = null;

        MobclickAgent.onEvent(WinFlightDetailPage.this, "0booking-4-paylist");
        payIntent = new Intent(this, WinOrderPayMode.class);

        payIntent.putExtra("from", "FlightDetailPage");

        // The uniqueCode from the response is sent here, not the "0" used in queries.
        payIntent.putExtra("uniqueCode", flightDtlResponse.uniqueCode);
        payIntent.putExtra("passengersJson", passengersJson);
        payIntent.putExtra("orgCode", orgCode);
        payIntent.putExtra("dstCode", dstCode);
        payIntent.putExtra("seatClass", seatClass);
        payIntent.putExtra("contactorBean", contactorBean);
        payIntent.putExtra("deliveryInfo", deliveryInfo);
        payIntent.putExtra("isInter", isInter);
        payIntent.putExtra("childAsAdult", childAsAdult);
        payIntent.putExtra("useCoupon", useCoupon);
        payIntent.putExtra("useCouponCount", useCouponCount);
        payIntent.putExtra("pid", pId);
        payIntent.putExtra("wincode", wincode);

        LogUtils.d("useCoupon:" + useCoupon);
        LogUtils.d("useCouponCount:" + useCouponCount);

        // This screen finishes after starting payment, so back from the pay screen does not return
        // to this form.
        startActivity(payIntent);
        finish();
    }

    /** 创建乘机人信息JSON */
    private void createPassengerJson() {
        // The counter is reset and then recounted from the passenger flags below.
        useCouponCount = 0;
        passengerJsonArray = new JSONArray();
        for (int i = 0; i < passengerBeans.size(); i++) {
            PassengerBean passengerBean = passengerBeans.get(i);
            try {
                JSONObject passengerObject = new JSONObject();
                passengerObject.put("passengerName", passengerBean.passengerName);
                passengerObject.put("passengerType", passengerBean.passengerType);

                // The two Chinese certificate labels map to "I" and "P"; any other value is sent
                // unchanged.
                if (passengerBean.certType.equals("身份证")) {
                    passengerObject.put("certType", "I");
                } else if (passengerBean.certType.equals("护照")) {
                    passengerObject.put("certType", "P");
                } else {
                    passengerObject.put("certType", passengerBean.certType);
                }

                passengerObject.put("certNo", passengerBean.certNo);
                passengerObject.put("birthday", passengerBean.birthday);
                // International bookings add name parts, gender, expiry and nationality, and
                // addresses when the response asks for them.
                if (isInter) {
                    passengerObject.put("gender", passengerBean.gender);
                    passengerObject.put("firstname", passengerBean.firstname);
                    passengerObject.put("surname", passengerBean.surname);

                    // 有效期带 '-' 时去掉分隔符
                    if (passengerBean.certExpiredate.contains("-")) {
                        passengerObject.put("certExpiredate", passengerBean.certExpiredate
                                .replace("-", ""));
                    } else {
                        passengerObject.put("certExpiredate", passengerBean.certExpiredate);
                    }

                    passengerObject.put("certNationality", passengerBean.certNationality);
                    passengerObject.put("nationality", passengerBean.nationality);

                    if (flightDtlResponse.isAddResidence.equals("true")) {
                        // Addresses are read by passenger index, which relies on mResidenceBeans
                        // staying aligned with passengerBeans.
                        MResidenceBean mResidenceBean = mResidenceBeans.get(i);
                        passengerObject.put("dnation", mResidenceBean.dnation);
                        passengerObject.put("dstate", mResidenceBean.dstate);
                        passengerObject.put("dcity", mResidenceBean.dcity);
                        passengerObject.put("dstreet", mResidenceBean.dstreet);
                        passengerObject.put("dpostcode", mResidenceBean.dpostcode);
                        passengerObject.put("rnation", mResidenceBean.rnation);
                        passengerObject.put("rstate", mResidenceBean.rstate);
                        passengerObject.put("rcity", mResidenceBean.rcity);
                        passengerObject.put("rstreet", mResidenceBean.rstreet);
                        passengerObject.put("rpostcode", mResidenceBean.rpostcode);
                    }
                }

                // This reads the page-level coupon box. When it is unticked, every passenger is
                // sent without a coupon and the count stays 0. When it is ticked, each passenger's
                // own flag is sent and counted.
                if (!cbUseCoupon.isChecked()) {
                    passengerObject.put("isCoupon", "false");
                    useCoupon = false;
                    useCouponCount = 0;
                } else {
                    passengerObject.put("isCoupon", passengerBean.isCoupon + "");
                    if (passengerBean.isCoupon) {
                        useCoupon = true;
                        useCouponCount++;
                    }
                }

                passengerJsonArray.put(passengerObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        passengersJson = passengerJsonArray.toString();
    }

    /**
     * 获取优惠券
     */
    private void getCoupons() {
        // Posts the member id to the coupon endpoint. couponCount must be known before passengers
        // are added, since coupon rows are created at add time.
        BaseRequestParams params = new BaseRequestParams(this);
        params.addBodyParameter("memeberId", uid);
        HttpUtils httpUtils = new HttpUtils(20 * 1000);
        httpUtils.configCurrentHttpGetCacheExpiry(10L);

        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.GET_COUPONS, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                LogUtils.d("获取优惠券结果：" + stringResponseInfo.result);
                if (stringResponseInfo.result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                        String code = JsonUtils.getJsonStringByKey(jsonObject, "code");
                        // On code "1000", the coupon value and count are stored; a zero count
                        // hides the coupon section and a non-zero count shows it with the count.
                        if (code.equals("1000")) {
                            coupon = JsonUtils.getJsonStringByKey(jsonObject, "coupon");
                            couponCount = Integer.parseInt(JsonUtils.getJsonStringByKey(jsonObject, "couponCount"));
                            if (couponCount != 0) {
                                rlCoupon.setVisibility(View.VISIBLE);
                                tvCouponNum.setText(couponCount + "");
                            } else {
                                rlCoupon.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the loading view is hidden; the coupon fields keep their
                // previous values.
                loading_layout.setVisibility(View.GONE);
                LogUtils.d("获取优惠券结果：" + s);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

}
