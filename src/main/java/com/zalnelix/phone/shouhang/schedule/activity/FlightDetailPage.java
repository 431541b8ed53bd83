/*
 * Runs the order-filling screen for a chosen flight. It first loads insurance products, then
 * fetches flight and fare detail through a DES-encrypted GET query, and draws one card per
 * direction with fares, taxes and refund rules. Passengers and a contact come back from other
 * activities through onActivityResult, where passenger rows, residence slots and coupon rows are
 * kept in parallel lists indexed by passenger position. A running total string is recomputed
 * whenever insurances, coupons or passengers change. Paying validates the form, serialises
 * passengers and insurance choices to JSON and hands them to the payment screen.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.activity.RuleView;
import com.zalnelix.phone.shouhang.bean.BaseRequestParams;
import com.zalnelix.phone.shouhang.order.activity.OrderPayMode;
import com.zalnelix.phone.shouhang.order.bean.Delivery;
import com.zalnelix.phone.shouhang.schedule.adapter.InsureListAdapter;
import com.zalnelix.phone.shouhang.schedule.bean.Constants;
import com.zalnelix.phone.shouhang.schedule.bean.FlightDtl;
import com.zalnelix.phone.shouhang.schedule.bean.FlightDtlResponse;
import com.zalnelix.phone.shouhang.schedule.bean.InsureBean;
import com.zalnelix.phone.shouhang.schedule.bean.OrderInsure;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班详情界面
 *
 */
public class FlightDetailPage extends BaseActivity implements OnClickListener, OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * Log tag used only for the raw flight-detail response in searchFlightDetail; the other
     * logging goes through LogUtils.
     */
    private final String TAG = "FlightDetailPage";

    /**
     * Request codes for the result-returning screens; onActivityResult branches on them to tell
     * passenger, contact, delivery and residence results apart, so each value must stay distinct.
     */
    private final static int REQ_ADD_PASSENGER = 1000;
    private final static int REQ_ADD_CONTACT = 1001;
    private final static int REQ_SELECT_DELIVERY = 1002;
    private final static int REQ_ADD_RESIDENCE = 1003;

    private Button btnAddPassenger, net_error_button, btnAddContact;
    private LinearLayout llPassenger, llFlightDetail, loading_layout, net_error_layout, llContact,
            llPassengerCoupon, llCouponDetail;
    private TextView net_error_text, tvContactHint, tvTotalMoney, tvDelivery, tvCouponNum;
    private RelativeLayout btnPay, rlDelivery, rlCoupon, rlSelectCoupon;
    private CheckBox cbAgreement, cbUseCoupon, cbAccepteNewsletter;
    private ScrollView svDetailAll;

    /**
     * isAgree and isAccepte mirror the agreement and newsletter checkboxes through
     * onCheckedChanged. isInter comes from the launching intent and switches between domestic and
     * international card layout, passenger screens and passenger JSON fields.
     */
    private boolean isAgree = false, isAccepte = false, isInter;
    /**
     * Search parameters copied from the launching intent in init(). adultNum and childNum are
     * strings and can be overwritten by the pay check when the added passengers differ from the
     * searched counts, after which searchFlightDetail re-prices the order.
     */
    private String uniqueCode, selectedCabin, adultNum, childNum, selectedSeg, returnSelectedSeg, seatClass,
            returnSelectedCabin, takeoffDateTime, org, dst;
    /**
     * Child fare option sent as childAsAdult in the detail query. "1" and "2" match the first and
     * second child-type option in each flight card, and choosing the other one reloads the whole
     * page.
     */
    private String childAsAdult = "1";

    /**
     * Last parsed detail response, replaced on each successful searchFlightDetail. The pay checks,
     * the residence button on passenger rows and intentPay's segment list all read it, so it must
     * be loaded before they run.
     */
    private FlightDtlResponse flightDtlResponse;
    /**
     * Null until a contact comes back from the contact screen; deleting the contact row sets it
     * back to null, and the pay button refuses to continue while it is null.
     */
    private ContactorBean contactorBean;
    /**
     * When true, flightDtls holds two segments per direction and initFlightView pairs them into
     * one card; it also makes dstCode come from the second segment.
     */
    private boolean isWithStop = false;
    /**
     * passengerBeans fixes the order of passengers; passengerBeanViews, couponViews,
     * passengersNameList, mResidenceBeans and the residence view lists must hold their entries at
     * the same positions, so adding and deleting update them together.
     */
    private List<PassengerBean> passengerBeans = new ArrayList<PassengerBean>();
    private List<LinearLayout> passengerBeanViews = new ArrayList<LinearLayout>(),
            couponViews = new ArrayList<LinearLayout>(); // 用于保存乘机人view，以便删除的时候直接拿到view
    /**
     * JSON array text of all passengers, rebuilt by createPassengerJson just before the payment
     * screen is opened.
     */
    private String passengersJson;
    /**
     * Ids of passengers already added, passed to the passenger list screen; entries are removed by
     * value when a passenger is deleted.
     */
    private List<String> idList = new ArrayList<String>();
    /**
     * insureTotalPrice is the order total with the selected insurances but before coupons, kept as
     * a string. coupon is the face value string from getCoupons and stays null until that request
     * succeeds.
     */
    private String insureTotalPrice, coupon;
    /**
     * Sum of insurePrice over every insurance product returned. searchFlightDetail multiplies it
     * by segment count and passenger count so the first total includes all insurances, matching
     * the all-selected default.
     */
    private double allInsurePrice;
    /**
     * Origin and destination codes picked from the detail response in searchFlightDetail and
     * passed on to the payment screen.
     */
    private String orgCode, dstCode;

    /**
     * Set by ViewUtils.inject in onCreate instead of findViewById, so it is null before that call.
     */
    @ViewInject(R.id.lvInsures)
    private ListView lvInsures;
    private InsureListAdapter adapter;
    /**
     * mResidenceBeans has one slot per passenger holding an empty bean until a residence is
     * entered; mResidenceBeansTemp receives only filled beans, and its size is compared with the
     * passenger count at payment.
     */
    private List<MResidenceBean> mResidenceBeans = new ArrayList<MResidenceBean>(),
            mResidenceBeansTemp = new ArrayList<MResidenceBean>();
    /**
     * Residence and destination text views and add buttons per passenger, kept by position so a
     * residence result carrying an index can find its row.
     */
    private List<TextView> tvResidencies = new ArrayList<TextView>(), tvDestinations = new ArrayList<TextView>();
    private List<Button> btnAdResidencies = new ArrayList<Button>();
    /**
     * Counts of added adult ("ADT") and child ("CHD") passengers, compared at payment with the
     * searched adultNum and childNum strings.
     */
    private int aduNum = 0, chdNum = 0;
    /**
     * Starts as an empty Delivery and is sent to payment as is unless a REQ_SELECT_DELIVERY result
     * replaces it.
     */
    private Delivery deliveryInfo = new Delivery();

    /**
     * Insurance products appended by getInsures; positions match the adapter rows and the keys of
     * useInsure.
     */
    private List<InsureBean> insuresList = new ArrayList<InsureBean>();
    /**
     * Filled by intentPay with one entry per selected insurance, segment and passenger, then
     * serialised with Gson.
     */
    private List<OrderInsure> orderInsures = new ArrayList<OrderInsure>();
    /**
     * Holds each passenger's firstname, not passengerName, at the same position as passengerBeans;
     * intentPay writes these names into the insurance entries.
     */
    private List<String> passengersNameList = new ArrayList<String>();
    /**
     * Maps insurance row position to selected or not. intentPay walks keys 0 to size-1 and unboxes
     * each value, so every position needs an entry.
     */
    private Map<Integer, Boolean> useInsure = new HashMap<Integer, Boolean>(); // 航班保险多选
    private JSONArray passengerJsonArray;
    /**
     * Set by createPassengerJson to whether any passenger will use a coupon, then passed to
     * payment.
     */
    private boolean useCoupon = false; // 选择乘机人优惠券
    /**
     * useCouponCount counts passengers whose coupon box is ticked and is kept at or below
     * couponCount; couponCount is the number of coupons the user holds according to getCoupons,
     * and stays 0 when that request fails.
     */
    private int useCouponCount = 0, // 使用优惠券数量
            couponCount = 0; // 总优惠券数量
    /**
     * Number of flight segments in the response; each selected insurance is charged once per
     * segment per passenger.
     */
    private int flightNum;
    private String insureType;
    private String insureName;
    private double insurePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_flight_detail_layout);
        // Must follow setContentView, since the annotated ListView is looked up in the layout just
        // set.
        ViewUtils.inject(this);
        // The title back button asks for confirmation before closing, because the filled-in order
        // would be lost.
        initTitleBackView(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowRemind(R.string.remind, R.string.schedule_order_warn, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                }, null);
            }
        });

        // After confirmation, FLAG_ACTIVITY_CLEAR_TOP returns to an existing Home activity and
        // closes the activities above it, this screen included.
        initHomeBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowRemind(R.string.remind, R.string.schedule_order_warn, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(FlightDetailPage.this, "0booking-3-fill-home");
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
        // init must run before the requests, because their callbacks use the bound views and the
        // intent parameters it stores.
        init();
        getInsures(); // searchFlightDetail() follows once the insurances are in
        // Runs in parallel with the insurance and detail requests; until it returns, couponCount
        // is 0, so passengers added earlier get no coupon row.
        getCoupons();
    }

    /**
     * 初始化
     */
    private void init() {
        // Reads the search context handed over by the previous screen; these values are reused
        // unchanged by every later detail query except adultNum and childNum.
        Intent gIntent = getIntent();
        uniqueCode = gIntent.getStringExtra("uniqueCode");
        selectedCabin = gIntent.getStringExtra("selectedCabin");
        returnSelectedCabin = gIntent.getStringExtra("returnSelectedCabin");
        selectedSeg = gIntent.getStringExtra("selectedSeg");
        returnSelectedSeg = gIntent.getStringExtra("returnSelectedSeg");
        adultNum = gIntent.getStringExtra("adultNum");
        childNum = gIntent.getStringExtra("childNum");
        seatClass = gIntent.getStringExtra("seatClass");
        isInter = gIntent.getBooleanExtra("isInter", false); // 是否是国际机票
        takeoffDateTime = gIntent.getStringExtra("takeoffDateTime");
        org = gIntent.getStringExtra("org");
        dst = gIntent.getStringExtra("dst");

        // Only the outbound segment string is checked, and the result also drives how return
        // segments are paired in initFlightView.
        if (selectedSeg != null && selectedSeg.contains(";")) { // 如果有";"说明是中转
            isWithStop = true;
        }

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

        // All clicks and checks go to this activity's own handlers, which branch on the view id or
        // instance.
        net_error_button.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnAddPassenger.setOnClickListener(this);
        btnAddContact.setOnClickListener(this);
        rlDelivery.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        cbAgreement.setOnCheckedChangeListener(this);
        cbAccepteNewsletter.setOnCheckedChangeListener(this);
        cbUseCoupon.setOnCheckedChangeListener(this);
        lvInsures.setOnItemClickListener(this);
    }

    private TextView tvAgreement, tvAccepteNewsletter;

    /**
     * 初始化航班信息 View
     */
    private void initFlightView() {
        // One card per direction: a direct response has one segment per direction, a connecting
        // one two, so the count is halved. Example: a connecting round trip returns 4 segments,
        // which gives 2 cards.
        int size = flightDtlResponse.flightDtls.size();
        if (isWithStop) {
            size = size / 2;
        }
        for (int i = 0; i < size; i++) {
            LinearLayout llFlight;
            FlightDtl flightDtl = null, flightDtlStop = null;
            if (isWithStop) {
                llFlight = (LinearLayout) mInflater.inflate(R.layout.schedule_flight_detail_with_stop_item_layout, null);

                // Card 0 pairs segments 0 and 1, card 1 pairs segments 2 and 3 (i+1 and i+2 when i
                // is 1).
                if (i == 0) {
                    flightDtl = flightDtlResponse.flightDtls.get(i);
                    flightDtlStop = flightDtlResponse.flightDtls.get(i + 1);
                } else if (i == 1) {
                    flightDtl = flightDtlResponse.flightDtls.get(i + 1);
                    flightDtlStop = flightDtlResponse.flightDtls.get(i + 2);
                }

                TextView tvStopCity = (TextView) llFlight.findViewById(R.id.tvStopCity); //  中转停留城市
                TextView tvStopTime = (TextView) llFlight.findViewById(R.id.tvStopTime); //  中转停留时间
                TextView tvTimeStop = (TextView) llFlight.findViewById(R.id.tvTimeStop); // 中转起飞日期
                TextView tvFlightNoStop = (TextView) llFlight.findViewById(R.id.tvFlightNoStop); // 中转航班号
                TextView tvDepartCityStop = (TextView) llFlight.findViewById(R.id.tvDepartCityStop); // 中转出发城市
                TextView tvDepartAirportStop = (TextView) llFlight.findViewById(R.id.tvDepartAirportStop); // 中转出发机场
                TextView tvDepartTimeStop = (TextView) llFlight.findViewById(R.id.tvDepartTimeStop); // 中转起飞时间
                TextView tvArrivalCityStop = (TextView) llFlight.findViewById(R.id.tvArrivalCityStop); // 中转到达城市
                TextView tvArrivalAirportStop = (TextView) llFlight.findViewById(R.id.tvArrivalAirportStop); // 中转到达机场
                TextView tvArrivalTimeStop = (TextView) llFlight.findViewById(R.id.tvArrivalTimeStop); // 中转到达时间
                TextView tvMileageStop = (TextView) llFlight.findViewById(R.id.tvMileageStop); // 中转里程
                TextView tvIntegrationStop = (TextView) llFlight.findViewById(R.id.tvIntegrationStop);  // 中转积分
                TextView tvTimeConsumingStop = (TextView) llFlight.findViewById(R.id.tvTimeConsumingStop); // 中转航程时间
                TextView tvMealStop = (TextView) llFlight.findViewById(R.id.tvMealStop); // 中转是否有餐食

                // Date-times are split on a space into date and time, so they must read like
                // "yyyy-MM-dd HH:mm". The layover shown is the gap between the first segment's
                // arrival and the connecting segment's takeoff.
                String[] arrivalTimes = flightDtl.arrivalDateTime.split(" ");
                String[] departTimesStop = flightDtlStop.takeoffDateTime.split(" ");
                String[] arrivalTimesStop = flightDtlStop.arrivalDateTime.split(" ");
                tvStopCity.setText(flightDtlStop.orgCity);
                tvStopTime.setText("停留：约 " + DateUtils.timeSubtract(arrivalTimes[0] + " " + arrivalTimes[1], departTimesStop[0] + " " + departTimesStop[1], "yyyy-MM-dd HH:mm"));
                tvTimeStop.setText(departTimesStop[0] + " " + DateUtils.getWeek(FlightDetailPage.this, DateUtils.string2Calendar(departTimesStop[0], "yyyy-MM-dd")));
                tvFlightNoStop.setText(flightDtlStop.airline + flightDtlStop.fltNo + " (" + flightDtlStop.planeStyle + ")");
                tvDepartCityStop.setText(flightDtlStop.orgCity);
                tvArrivalCityStop.setText(flightDtlStop.dstCity);
                tvDepartAirportStop.setText(flightDtlStop.orgAirp);
                tvArrivalAirportStop.setText(flightDtlStop.dstAirp);
                tvDepartTimeStop.setText(departTimesStop[1]);
                tvArrivalTimeStop.setText(arrivalTimesStop[1]);
                tvMileageStop.setText(flightDtlStop.tripValue);
                tvIntegrationStop.setText(flightDtlStop.points);
                tvTimeConsumingStop.setText(DateUtils.rebuildFlyTime(flightDtlStop.flyTime));
                // meal is compared with the literal string "true"; any other value shows the
                // no-meal text.
                if(flightDtlStop.meal.equals("true")){
                    tvMealStop.setText("有餐食");
                }else{
                    tvMealStop.setText("无餐食");
                }
            } else {
                llFlight = (LinearLayout) mInflater.inflate(R.layout.schedule_flight_detail_item_layout, null);
                flightDtl = flightDtlResponse.flightDtls.get(i);
            }

            ImageView ivGo = (ImageView) llFlight.findViewById(R.id.ivGo); // 去程标志
            TextView tvTime = (TextView) llFlight.findViewById(R.id.tvTime); // 起飞日期
            TextView tvFlightNo = (TextView) llFlight.findViewById(R.id.tvFlightNo); // 航班号
            TextView tvDepartCity = (TextView) llFlight.findViewById(R.id.tvDepartCity); // 出发城市
            TextView tvDepartAirport = (TextView) llFlight.findViewById(R.id.tvDepartAirport); // 出发机场
            TextView tvDepartTime = (TextView) llFlight.findViewById(R.id.tvDepartTime); // 起飞时间
            TextView tvArrivalCity = (TextView) llFlight.findViewById(R.id.tvArrivalCity); // 到达城市
            TextView tvArrivalAirport = (TextView) llFlight.findViewById(R.id.tvArrivalAirport); // 到达机场
            TextView tvArrivalTime = (TextView) llFlight.findViewById(R.id.tvArrivalTime); // 到达时间
            TextView tvCabin = (TextView) llFlight.findViewById(R.id.tvCabin); // 舱位
            TextView tvAduPrice = (TextView) llFlight.findViewById(R.id.tvAduPrice); // 机票价格
            TextView tvAduMachinePrice = (TextView) llFlight.findViewById(R.id.tvAduMachinePrice); // 机建费
            TextView tvAduFuelPrice = (TextView) llFlight.findViewById(R.id.tvAduFuelPrice); // 燃油费
            TextView tvAduOtherPrice = (TextView) llFlight.findViewById(R.id.tvAduOtherPrice); // 其他费用
            TextView tvAduOtherPriceTitle = (TextView) llFlight.findViewById(R.id.tvAduOtherPriceTitle); // 其他费用标题

            TextView tvChdPrice = (TextView) llFlight.findViewById(R.id.tvChdPrice); // 儿童机票价格
            TextView tvChdMachinePrice = (TextView) llFlight.findViewById(R.id.tvChdMachinePrice); // 儿童机建费
            TextView tvChdFuelPrice = (TextView) llFlight.findViewById(R.id.tvChdFuelPrice); // 儿童燃油费
            TextView tvChdOtherPrice = (TextView) llFlight.findViewById(R.id.tvChdOtherPrice); // 儿童其他费用
            TextView tvChdOtherPriceTitle = (TextView) llFlight.findViewById(R.id.tvChdOtherPriceTitle); // 儿童其他费用标题
            LinearLayout llSelectChdType = (LinearLayout) llFlight.findViewById(R.id.llSelectChdType);
            LinearLayout llSelectChdType1 = (LinearLayout) llFlight.findViewById(R.id.llSelectChdType1);
            LinearLayout llSelectChdType2 = (LinearLayout) llFlight.findViewById(R.id.llSelectChdType2);
            ImageView ivSelectChdType1 = (ImageView) llFlight.findViewById(R.id.ivSelectChdType1);
            ImageView ivSelectChdType2 = (ImageView) llFlight.findViewById(R.id.ivSelectChdType2);

            TextView tvMileage = (TextView) llFlight.findViewById(R.id.tvMileage); // 里程
            TextView tvIntegration = (TextView) llFlight.findViewById(R.id.tvIntegration); // 积分
            TextView tvTimeConsuming = (TextView) llFlight.findViewById(R.id.tvTimeConsuming); // 航程时间
            TextView tvMeal = (TextView) llFlight.findViewById(R.id.tvMeal); // 有无餐食
            LinearLayout llChdPrice = (LinearLayout) llFlight.findViewById(R.id.llChdPrice);
            RelativeLayout rlViewReturnRule = (RelativeLayout) llFlight.findViewById(R.id.rlViewReturnRule); // 退改签规则
            // A one-card trip hides the direction icon; in a round trip the second card swaps it
            // to the return drawable further down.
            if (size == 1) {
                ivGo.setVisibility(View.GONE); // 单程隐藏往返程图标
            }
            // Domestic trips hide the other-tax rows and the child fare selector; the child price
            // block itself depends on childNum below.
            if (!isInter) {  // 国内隐藏其他费用及儿童类型选择
                tvAduOtherPriceTitle.setVisibility(View.GONE);
                tvAduOtherPrice.setVisibility(View.GONE);
                tvChdOtherPriceTitle.setVisibility(View.GONE);
                tvChdOtherPrice.setVisibility(View.GONE);
                llSelectChdType.setVisibility(View.GONE);
            }
            // The indicators reflect the current childAsAdult each time the cards are rebuilt, so
            // after a choice triggers a reload the new option shows as checked.
            if (childAsAdult.equals("1")) {
                ivSelectChdType1.setBackgroundResource(R.drawable.check_box_yellow_round_checked);
                ivSelectChdType2.setBackgroundResource(R.drawable.check_box_yellow_round_no_checked);
            } else if (childAsAdult.equals("2")) {
                ivSelectChdType1.setBackgroundResource(R.drawable.check_box_yellow_round_no_checked);
                ivSelectChdType2.setBackgroundResource(R.drawable.check_box_yellow_round_checked);
            }
            // Without children both the selector and child prices are hidden; with children the
            // price block shows, and the selector only for international trips.
            if (childNum.equals("0")) {
                llSelectChdType.setVisibility(View.GONE);
                llChdPrice.setVisibility(View.GONE);
            } else {
                if(!isInter){
                    llSelectChdType.setVisibility(View.GONE);
                }
                llChdPrice.setVisibility(View.VISIBLE);
            }

            String[] departTimes = flightDtl.takeoffDateTime.split(" ");
            String[] arrivalTimes = flightDtl.arrivalDateTime.split(" ");
            tvTime.setText(departTimes[0] + " " + (DateUtils.getWeek(FlightDetailPage.this, DateUtils.string2Calendar(departTimes[0], "yyyy-MM-dd"))));
            tvFlightNo.setText(flightDtl.airline + flightDtl.fltNo + " (" + flightDtl.planeStyle + ")");
            tvDepartCity.setText(flightDtl.orgCity);
            tvArrivalCity.setText(flightDtl.dstCity);
            tvDepartAirport.setText(flightDtl.orgAirp);
            tvArrivalAirport.setText(flightDtl.dstAirp);
            tvDepartTime.setText(departTimes[1]);
            tvArrivalTime.setText(arrivalTimes[1]);

            // A non-empty agreementId is shown in front of the cabin.
            if (flightDtl.agreementId == null || flightDtl.agreementId.equals("")) {
                tvCabin.setText(flightDtl.cabin + getString(R.string.schedule_class));
            } else {
                tvCabin.setText(flightDtl.agreementId + " " + flightDtl.cabin + getString(R.string.schedule_class));
            }

            // Card 0 shows the outbound price blocks and card 1 the return ones; the amounts are
            // per adult or child, not multiplied by passenger count.
            if (i == 0) {
                tvAduPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.price.salePrice));
                tvAduMachinePrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.price.airportTax));
                tvAduFuelPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.price.fuelTax));
                tvAduOtherPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.price.otherTax));

            } else if (i == 1) {
                ivGo.setBackgroundResource(R.drawable.fan);
                tvAduPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.returnPrice.salePrice));
                tvAduMachinePrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.returnPrice.airportTax));
                tvAduFuelPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.returnPrice.fuelTax));
                tvAduOtherPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.returnPrice.otherTax));
            }

            if (!childNum.equals("0")) {
                if (i == 0) {
                    tvChdPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.childPrice.salePrice));
                    tvChdMachinePrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.childPrice.airportTax));
                    tvChdFuelPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.childPrice.fuelTax));
                    tvChdOtherPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.childPrice.otherTax));
                } else if (i == 1) {
                    tvChdPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.returnChildPrice.salePrice));
                    tvChdMachinePrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.returnChildPrice.airportTax));
                    tvChdFuelPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.returnChildPrice.fuelTax));
                    tvChdOtherPrice.setText("￥" + GlobalContext.getDecimalPreStr(flightDtlResponse.returnChildPrice.otherTax));
                }

            } else {
                // With no children, the hidden child price fields are still set to zero on both
                // cards.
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
            tvTimeConsuming.setText(DateUtils.rebuildFlyTime(flightDtl.flyTime));
            if(flightDtl.meal.equals("true")){
                tvMeal.setText("有餐食");
            }else{
                tvMeal.setText("无餐食");
            }

            // The two indicator images are attached as tags so the shared click handlers can
            // repaint them from the clicked view.
            llSelectChdType1.setTag(R.id.tag_first, ivSelectChdType1);
            llSelectChdType1.setTag(R.id.tag_second, ivSelectChdType2);
            llSelectChdType1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the option already chosen does nothing; otherwise the choice is
                    // stored and searchFlightDetail re-queries, which clears and rebuilds every
                    // card.
                    if (!childAsAdult.equals("1")) {
                        ImageView ivSelectChdType1 = (ImageView) v.getTag(R.id.tag_first);
                        ImageView ivSelectChdType2 = (ImageView) v.getTag(R.id.tag_second);
                        childAsAdult = "1";
                        ivSelectChdType1.setBackgroundResource(R.drawable.check_box_yellow_round_checked);
                        ivSelectChdType2.setBackgroundResource(R.drawable.check_box_yellow_round_no_checked);
                        searchFlightDetail(); // 整个页面重新加载
                    }
                }
            });
            llSelectChdType2.setTag(R.id.tag_first, ivSelectChdType1);
            llSelectChdType2.setTag(R.id.tag_second, ivSelectChdType2);
            llSelectChdType2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!childAsAdult.equals("2")) {
                        ImageView ivSelectChdType1 = (ImageView) v.getTag(R.id.tag_first);
                        ImageView ivSelectChdType2 = (ImageView) v.getTag(R.id.tag_second);
                        childAsAdult = "2";
                        ivSelectChdType1.setBackgroundResource(R.drawable.check_box_yellow_round_no_checked);
                        ivSelectChdType2.setBackgroundResource(R.drawable.check_box_yellow_round_checked);
                        searchFlightDetail(); // 整个页面重新加载
                    }
                }
            });
            // The segment travels on the rule button as its tag, so its refund/change rule text
            // reaches RuleView.
            rlViewReturnRule.setTag(flightDtl);
            rlViewReturnRule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlightDtl flightDtl = (FlightDtl) v.getTag();
                    Intent intent = new Intent(FlightDetailPage.this, RuleView.class);
                    intent.putExtra("title", getString(R.string.schedule_return_rule));
                    intent.putExtra("context", flightDtl.refundChgRule);
                    baseStartActivity(intent);
                }
            });
            llFlightDetail.addView(llFlight);

        }
        // A new adapter over insuresList replaces any earlier one on each rebuild; its row
        // positions are the same keys used in useInsure.
        adapter = new InsureListAdapter(getApplicationContext(), insuresList);
        for (int i = 0; i < insuresList.size(); i++) { // 新列表全选, 与重新计算的总价一致
            useInsure.put(i, true);
        }
        lvInsures.setAdapter(adapter);
        // A ListView inside the ScrollView would otherwise not show all rows, so its height is set
        // to fit every row.
        Utility utility = new Utility();
        utility.setListViewHeightBasedOnChildren(lvInsures);
    }

    /**
     * Handles the retry, add-passenger, add-contact, delivery and pay buttons registered in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_error_button:
                // Retry runs only the detail query again; insurances and coupons already loaded
                // are kept.
                searchFlightDetail();
                break;
            case R.id.btnAddPassenger:
                MobclickAgent.onEvent(this, "0booking-3-Fill-The_opportunity_to_select_button");
                Intent intent;
                // Without a login the add-passenger form opens directly, with fixType 1 for
                // international and 0 for domestic; a logged-in user picks from a list that
                // receives the ids already added.
                if (uid == null || uid.equals("")) { // 未登录时直接新增乘机人
                    intent = new Intent(this, AddpessengerActivity.class);
                    intent.putExtra("fixType", isInter ? 1 : 0);
                    intent.putExtra("nochange", "yes");
                } else {
                    intent = new Intent(this, PassengerListActivity.class);
                    intent.putExtra("idlist", (ArrayList<String>) idList);
                    intent.putExtra("isInter", isInter);
                }
                intent.putExtra("flag", "fly");
                baseStartActivityForResult(intent, REQ_ADD_PASSENGER);
                break;
            case R.id.btnAddContact:
                MobclickAgent.onEvent(this, "0booking-3-Fill-Contact_Read_button");
                // Same split as for passengers; the contact list gets the current contact's id
                // when one is chosen.
                if (uid == null || uid.equals("")) {
                    intent = new Intent(this, AddContactorActivity.class);
                } else {
                    intent = new Intent(this, ContactorActivity.class);
                    if (contactorBean != null) {
                        intent.putExtra("id", contactorBean.id);
                    }
                }
                intent.putExtra("flag", "fly");
                baseStartActivityForResult(intent, REQ_ADD_CONTACT);
                break;
            // The delivery row only shows the delivery mode text in RuleView.
            case R.id.rlDelivery:
                MobclickAgent.onEvent(this, "0booking-3-Fill-Single_trip_tickets");
                intent = new Intent(this, RuleView.class);
                intent.putExtra("title", getString(R.string.schedule_delivery_mode));
                intent.putExtra("context", getString(R.string.schedule_delivery_mode_detail));
                startActivity(intent);
                break;
            case R.id.btnPay:
                // Pay checks run in this order and stop at the first failure: detail loaded, at
                // least one passenger, not a lone child, counts match the search, residences
                // filled when required, contact chosen, agreement ticked.
                if (flightDtlResponse == null || flightDtlResponse.flightDtls == null || flightDtlResponse.flightDtls.size() == 0) {
                    return;
                }
                if(passengerBeans.size() == 0){
                    dialogShowMessage(R.string.remind, R.string.schedule_passenger_warn, R.string.ok);
                    return;
                }
                if (passengerBeans.size() == 1 && passengerBeans.get(0).passengerType.equalsIgnoreCase("CHD")) {
                    dialogShowMessage(R.string.remind, R.string.schedule_passenger_warn4, R.string.ok);
                    return;
                }
                // Example: searched 2 adults and 0 children, added 1 adult, so aduNum is 1 and "2"
                // differs from "1". Confirming sets adultNum to "1" and re-queries so the price
                // matches; the user must press pay again after the reload.
                if (!adultNum.equals(aduNum + "") || !childNum.equals(chdNum + "")) {
                    dialogShowRemind(R.string.remind, R.string.schedule_passenger_warn2, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adultNum = aduNum + "";
                            childNum = chdNum + "";
                            searchFlightDetail();
                            dialog.dismiss();
                        }
                    },null);
                    return;
                } else if (flightDtlResponse.isAddResidence.equals("true") && passengerBeans.size() != mResidenceBeansTemp.size()) {
                    dialogShowMessage(R.string.remind, R.string.schedule_residence_warn, R.string.ok);
                    return;
                }

                if (contactorBean == null) {
                    dialogShowMessage(R.string.remind, R.string.schedule_contact_warn, R.string.ok);
                } else if (!isAgree) {
                    dialogShowMessage(R.string.remind, R.string.schedule_agreement_warn2, R.string.ok);
                } else {
                    MobclickAgent.onEvent(this, "0booking-3-Fill-pay_button");
                    intentPay();
                }
                break;
        }
    }


    /**
     * Tracks the agreement and newsletter boxes and redraws the total for the coupon master box;
     * onItemClick and nothing else also calls it directly to refresh the total after an insurance
     * change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbAgreement) {
            isAgree = isChecked;
        } else if (buttonView == cbAccepteNewsletter) {
            isAccepte = isChecked;
        } else if (buttonView == cbUseCoupon) {
            if (!isChecked) {
                llPassengerCoupon.setVisibility(View.GONE);
                // Unchecked: the shown total is insureTotalPrice with no coupon deduction, though
                // per-passenger ticks are kept.
                tvTotalMoney.setText(getString(R.string.schedule_total_price) + " ￥" + GlobalContext.getDecimalPreStr(insureTotalPrice));
            } else {
                llPassengerCoupon.setVisibility(View.VISIBLE);
                // Checked: subtract coupon value times useCouponCount. Both strings pass through
                // Integer.parseInt, so getDecimalPreStr must return integer text. Example: if they
                // come back as "1200" and "50" with 2 coupons ticked, the total reads 1100.
                String totalPrice = GlobalContext.getDecimalPreStr(insureTotalPrice);
                totalPrice = (Integer.parseInt(totalPrice) -
                        Integer.parseInt(GlobalContext.getDecimalPreStr(coupon)) * useCouponCount) + "";
                tvTotalMoney.setText(getString(R.string.schedule_total_price) + " ￥" + totalPrice);
            }

        }
    }


    /**
     * Toggles one insurance row and adds or removes its cost from insureTotalPrice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 操作被点击的item
        InsureListAdapter.ViewHolder holder = (InsureListAdapter.ViewHolder) view.getTag();

        // The row's ViewHolder is the tag the adapter set on the row view; the old total is kept
        // so the delta is applied to it.
        String oldInsureTotalPrice = insureTotalPrice;
        holder.cbAcceptInsure.toggle();
        InsureListAdapter.getIsSelected().put(position, holder.cbAcceptInsure.isChecked());// 这一句是关键点，在适配器里面进行判断
        // The new state is written to useInsure as well, which is the map intentPay reads.
        if (holder.cbAcceptInsure.isChecked() == true) {
            // Delta is flightNum times row price times all passengers. Example: total 1200, price
            // 20, 2 segments, 1 adult and 1 child gives 1200 + 2 × 20 × 2 = 1280. The price is
            // read from the row's text, so it must parse as a float.
            String insureTotalPricePer = (Float.parseFloat(oldInsureTotalPrice) + flightNum *
                    ((Float.parseFloat(holder.tvInsurePrice.getText().toString())) * (Integer.parseInt(adultNum) + Integer.parseInt(childNum))
            )) + "";
            // The float result prints like "1280.0", so it goes through getDecimalPreStr before
            // being stored.
            insureTotalPricePer = GlobalContext.getDecimalPreStr(insureTotalPricePer);
            useInsure.put(position, true);
            insureTotalPrice = insureTotalPricePer;
            // Re-runs the coupon handler so the displayed total takes the coupon deduction from
            // the new base.
            onCheckedChanged(cbUseCoupon, cbUseCoupon.isChecked());
        } else {
            String insureTotalPricePer = (Float.parseFloat(oldInsureTotalPrice) - flightNum *
                    ((Float.parseFloat(holder.tvInsurePrice.getText().toString())) * (Integer.parseInt(adultNum) + Integer.parseInt(childNum))
                    )) + "";
            insureTotalPricePer = GlobalContext.getDecimalPreStr(insureTotalPricePer);
            useInsure.put(position, false);
            insureTotalPrice = insureTotalPricePer;
            onCheckedChanged(cbUseCoupon, cbUseCoupon.isChecked());
        }
    }

    /**
     * Returns the text between the first and second "￥" when one follows it, e.g. "总价 ￥1280" gives
     * "1280"; text without "￥" or with nothing after it comes back unchanged, and null gives "0".
     */
    public String getTotal(String total) {
        if (total != null) {
            if (total.contains("￥")) {
                String[] result = total.split("￥");
                if (result != null && result.length > 1) {
                    total = result[1];
                }
            }
        } else {
            total = "0";
        }
        return total;
    }

    /**
     * Back key is consumed and shows the same leave confirmation as the title back button; other
     * keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogShowRemind(R.string.remind, R.string.schedule_order_warn, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            }, null);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens are ignored, so data is only read when RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_ADD_PASSENGER) {
                if (passengerBeans.size() < 9) { // 最多可以添加9个
                    // Unlike the list screen, no check is made here against idList, so duplicates
                    // are caught only by the document check below.
                    final PassengerBean passengerBean = (PassengerBean) data.getSerializableExtra("bean");
                    for (PassengerBean bean : passengerBeans) {
                        // Certificate type and number are concatenated as the identity; a second
                        // passenger with the same document shows a warning and nothing is added.
                        if ((bean.certType + bean.certNo).equals(passengerBean.certType + passengerBean.certNo)) {
                            dialogShowMessage(R.string.remind, R.string.schedule_passenger_warn3, R.string.ok);
                            return;
                        }
                    }

                    // Every parallel list grows by one here; the empty residence bean keeps
                    // mResidenceBeans aligned so a later residence result can be set by index.
                    passengerBeans.add(passengerBean);
                    MResidenceBean mResidenceBean = new MResidenceBean();
                    mResidenceBeans.add(mResidenceBean);
                    idList.add(passengerBean.id);
                    passengersNameList.add(passengerBean.firstname);

                    // Position at creation time; it is stored as tags and rewritten when an
                    // earlier passenger is deleted.
                    final int index = passengerBeans.size() - 1; // 标记当前乘机人位置
                    final LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.schedule_passenger_item_layout, null);
                    final Button btnDelete = (Button) view.findViewById(R.id.btnDelete),
                            btnAdResidence = (Button) view.findViewById(R.id.btnAdResidence);
                    final TextView tvNo = (TextView) view.findViewById(R.id.tvNo),
                            tvPassengerName = (TextView) view.findViewById(R.id.tvPassengerName),
                            tvPassengerDocIdTitle = (TextView) view.findViewById(R.id.tvPassengerDocIdTitle),
                            tvPassengerDocId = (TextView) view.findViewById(R.id.tvPassengerDocId),
                            tvPassengerType = (TextView) view.findViewById(R.id.tvPassengerType),
                            tvResidence = (TextView) view.findViewById(R.id.tvResidence),
                            tvDestination = (TextView) view.findViewById(R.id.tvDestination);
                    // The residence button only shows when the response requires residence data.
                    if (flightDtlResponse.isAddResidence.equals("true")) {
                        btnAdResidence.setVisibility(View.VISIBLE);
                    }

                    tvNo.setText((index + 1) + "");
                    tvPassengerName.setText(passengerBean.passengerName);
                    tvPassengerDocIdTitle.setText(passengerBean.certTypeName + "：");
                    tvPassengerDocId.setText(passengerBean.certNo);

                    // Only ADT and CHD are counted; the row's type label is left as in the layout
                    // for any other type.
                    if (passengerBean.passengerType.equalsIgnoreCase("ADT")) {
                        ++aduNum;
                        tvPassengerType.setText(R.string.schedule_adult_age);
                    } else if (passengerBean.passengerType.equalsIgnoreCase("CHD")) {
                        ++chdNum;
                        tvPassengerType.setText(R.string.schedule_child_age);
                    }

                    // The delete button carries everything its handler needs as keyed tags; only
                    // the tag_fifth position changes after later deletions.
                    btnDelete.setTag(passengerBean);
                    btnDelete.setTag(R.id.tag_first, view);
                    btnDelete.setTag(R.id.tag_second, tvResidence);
                    btnDelete.setTag(R.id.tag_third, tvDestination);
                    btnDelete.setTag(R.id.tag_fourth, btnAdResidence);
                    btnDelete.setTag(R.id.tag_fifth, index);
                    btnDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialogShowRemind("删除乘机人", "您将删除乘机人，是否确定？", "确定", "点错了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LinearLayout deleteView = (LinearLayout) v.getTag(R.id.tag_first);
                                    TextView tvResidence = (TextView) v.getTag(R.id.tag_second);
                                    TextView tvDestination = (TextView) v.getTag(R.id.tag_third);
                                    Button btnAdResidence = (Button) v.getTag(R.id.tag_fourth);
                                    // Position is read at click time rather than from the captured
                                    // index, because earlier deletions shift positions and the
                                    // rebuild loop rewrites this tag.
                                    int curIndex = (Integer) v.getTag(R.id.tag_fifth); // 获得被点击的item的位置

                                    PassengerBean deletePassengerBean;
                                    // The bean is taken by position; the id is removed by value,
                                    // names and residences by position.
                                    deletePassengerBean = passengerBeans.get(curIndex);  // 当前被删乘机人

                                    // 从各列表中移除
                                    passengerBeans.remove(deletePassengerBean);
                                    idList.remove(deletePassengerBean.id);
                                    passengersNameList.remove(curIndex);
                                    passengerBeanViews.remove(deleteView);
                                    // mResidenceBeans.remove returns the removed slot, which is
                                    // also dropped from the filled list if it had been filled.
                                    mResidenceBeansTemp.remove(mResidenceBeans.remove(curIndex));
                                    tvResidencies.remove(tvResidence);
                                    tvDestinations.remove(tvDestination);
                                    btnAdResidencies.remove(btnAdResidence);

                                    // The whole container is cleared and refilled from
                                    // passengerBeanViews below, so order and numbering stay
                                    // consistent.
                                    llPassenger.removeAllViews();
                                    // Coupon rows follow the same positions and are rebuilt the
                                    // same way.
                                    if (couponCount != 0) { // 有优惠券
                                        llCouponDetail.removeAllViews();
                                        couponViews.remove(curIndex);
                                        if (deletePassengerBean.isCoupon) {  // 此乘机人使用了优惠券
                                            --useCouponCount; // 使用优惠券数减1
                                        }

                                        // Remaining count and total are recomputed after any
                                        // returned coupon, using the same integer formula as
                                        // onCheckedChanged.
                                        tvCouponNum.setText(("" + (couponCount - useCouponCount)));
                                        String totalPrice = GlobalContext.getDecimalPreStr(insureTotalPrice);
                                        totalPrice = (Integer.parseInt(totalPrice) -
                                                Integer.parseInt(GlobalContext.getDecimalPreStr(coupon)) * useCouponCount) + "";
                                        tvTotalMoney.setText(getString(R.string.schedule_total_price) + " ￥" + totalPrice);
                                        LogUtils.d("3");
                                    }

                                    // 要和之前的人重列顺序
                                    for (int i = 0; i < passengerBeans.size(); i++) {
                                        LinearLayout childView = passengerBeanViews.get(i);
                                        TextView tvNo = (TextView) childView.findViewById(R.id.tvNo);
                                        tvNo.setText((i + 1) + ""); // 重置序号
                                        Button btnDelete = (Button) childView.findViewById(R.id.btnDelete);
                                        btnDelete.setTag(R.id.tag_fifth, i);
                                        Button btnChildAdResidence = (Button) childView.findViewById(R.id.btnAdResidence);
                                        btnChildAdResidence.setTag(i);
                                        llPassenger.addView(childView);

                                        if (couponCount != 0) {
                                            LinearLayout couponItemView = couponViews.get(i);
                                            llCouponDetail.addView(couponItemView);
                                        }

                                    }
                                    // Type counters are lowered last, after the row lists are
                                    // rebuilt.
                                    if (deletePassengerBean.passengerType.equalsIgnoreCase("ADT")) {
                                        --aduNum;
                                    } else if (deletePassengerBean.passengerType.equalsIgnoreCase("CHD")) {
                                        --chdNum;
                                    }
                                }
                            }, null);
                        }
                    });
                    // Position tag for the residence button; the rebuild loop after a deletion
                    // rewrites it.
                    btnAdResidence.setTag(index);
                    btnAdResidence.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int curIndex = (Integer) v.getTag(); // 获得被点击的item的位置
                            Intent intent = new Intent(FlightDetailPage.this, AddresidenceActivity.class);
                            intent.putExtra("flag", "fly");
                            intent.putExtra("index", curIndex);
                            // The chosen index travels to the residence screen and comes back in
                            // the result, where it picks the row to fill.
                            startActivityForResult(intent, REQ_ADD_RESIDENCE);
                        }
                    });
                    passengerBeanViews.add(view);
                    tvResidencies.add(tvResidence);
                    tvDestinations.add(tvDestination);
                    btnAdResidencies.add(btnAdResidence);
                    llPassenger.addView(view);

                    // A coupon row is made only if the user held coupons when this passenger was
                    // added.
                    if (couponCount != 0) {
                        LinearLayout couponItemView = (LinearLayout) mInflater.inflate(R.layout.schedule_coupon_item_layout, null);
                        CheckBox cbUseCoupon = (CheckBox) couponItemView.findViewById(R.id.cbUseCoupon);
                        TextView tvCouponPassengerName = (TextView) couponItemView.findViewById(R.id.tvCouponPassengerName),
                                tvCoupon = (TextView) couponItemView.findViewById(R.id.tvCoupon);

                        tvCouponPassengerName.setText(passengerBean.passengerName);
                        tvCoupon.setText(getString(R.string.schedule_use_coupon_tips3) + coupon + "元");

                        cbUseCoupon.setTag(passengerBean);
                        cbUseCoupon.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                LogUtils.d("useCouponCount:" + useCouponCount);
                                if (isChecked) {
                                    // Ticking takes a coupon only while some remain; otherwise the
                                    // box unticks itself, which re-enters this listener with
                                    // isChecked false while bean.isCoupon is still false, so the
                                    // count is not lowered.
                                    if (useCouponCount < couponCount) {
                                        ++useCouponCount;
                                    } else {
                                        buttonView.setChecked(false);
                                        toastShort("已无可用优惠券");
                                        return;
                                    }

                                } else if (((PassengerBean) buttonView.getTag()).isCoupon) {
                                    // 只有已使用优惠券的乘机人取消时才归还
                                    --useCouponCount;
                                }
                                // The state is stored on the bean, which createPassengerJson and
                                // the delete handler read.
                                PassengerBean bean = (PassengerBean) buttonView.getTag();
                                bean.isCoupon = isChecked;
                                tvCouponNum.setText(("" + (couponCount - useCouponCount)));
                                String totalPrice = GlobalContext.getDecimalPreStr(insureTotalPrice);
                                totalPrice = (Integer.parseInt(totalPrice) -
                                        Integer.parseInt(GlobalContext.getDecimalPreStr(coupon) ) * useCouponCount) + "";
                                tvTotalMoney.setText(getString(R.string.schedule_total_price) + " ￥" + totalPrice);
                                LogUtils.d("4");
                            }
                        });
                        couponViews.add(couponItemView);
                        llCouponDetail.addView(couponItemView);
                    }
                } else {
                    dialogShowMessage(R.string.remind, R.string.schedule_passenger_num_out, R.string.ok);
                }

            } else if (requestCode == REQ_ADD_CONTACT) {
                // Only one contact is kept: any previous row is dropped before the new bean is
                // shown.
                llContact.removeAllViews();
                contactorBean = (ContactorBean) data.getSerializableExtra("bean");
                if (contactorBean != null) {
                    tvContactHint.setVisibility(View.VISIBLE);
                    final LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.schedule_contact_item_layout, null);
                    Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
                    TextView tvContactName = (TextView) view.findViewById(R.id.tvContactName),
                            tvContactTel = (TextView) view.findViewById(R.id.tvContactTel),
                            tvContactEmailTitle = (TextView) view.findViewById(R.id.tvContactEmailTitle),
                            tvContactEmail = (TextView) view.findViewById(R.id.tvContactEmail);

                    tvContactName.setText(contactorBean.firstname);
                    tvContactTel.setText(contactorBean.areaCode + "-" + contactorBean.mobile);
                    // The email line is hidden when the contact has none.
                    if (contactorBean.email == null || contactorBean.email.equals("")) {
                        tvContactEmailTitle.setVisibility(View.GONE);
                    } else {
                        tvContactEmail.setText(contactorBean.email);
                    }
                    btnDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogShowRemind("删除联系人", "您将删除联系人，是否确定？", "确定", "点错了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Deleting the contact clears both the row and the bean, so
                                    // the pay check asks for a contact again.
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
                // Replaces the delivery info and shows the returned description text.
                deliveryInfo = (Delivery) data.getSerializableExtra("bean");
                String deliverText = data.getStringExtra("deliveryText");
                tvDelivery.setText(deliverText);
            } else if (requestCode == REQ_ADD_RESIDENCE) {
                final MResidenceBean mResidenceBean = (MResidenceBean) data.getSerializableExtra("bean");
                // Index defaults to 0 when the extra is missing and selects the passenger row to
                // fill.
                int index = data.getIntExtra("index", 0);

                TextView tvResidence = tvResidencies.get(index),
                        tvDestination = tvDestinations.get(index);
                Button btnAdResidence = btnAdResidencies.get(index);

                // The row switches from the add button to showing residence and destination, so
                // each passenger can add a residence once.
                tvResidence.setVisibility(View.VISIBLE);
                tvDestination.setVisibility(View.VISIBLE);
                btnAdResidence.setVisibility(View.GONE);

                tvResidence.setText(getString(R.string.schedule_residence) + mResidenceBean.rstate + " " + mResidenceBean.rcity + " " + mResidenceBean.rstreet);
                tvDestination.setText(getString(R.string.schedule_residence) + mResidenceBean.dstate + " " + mResidenceBean.dcity + " " + mResidenceBean.dstreet);

                // The slot for this passenger is replaced and the bean is counted as filled for
                // the pay check.
                mResidenceBeans.set(index, mResidenceBean);
                mResidenceBeansTemp.add(mResidenceBean);
            }
        }

    }

    /**
     * 航班详情
     */
    private void searchFlightDetail() {
        // Shows loading and hides content and error before the request; the same is repeated in
        // onStart.
        loading_layout.setVisibility(View.VISIBLE);
        net_error_layout.setVisibility(View.GONE);
        svDetailAll.setVisibility(View.GONE);

        // 参数未加密其内容
        String regx = AUTH_INFO + "&uniqueCode=" + uniqueCode + "&selectedCabin=" + selectedCabin;
        // Return cabin and return segment are only appended when present, so one-way queries omit
        // them.
        if (returnSelectedCabin != null && !returnSelectedCabin.equals("")) {
            regx += "&returnSelectedCabin=" + returnSelectedCabin;
        }
        regx += "&selectedSeg=" + selectedSeg;
        if (returnSelectedSeg != null && !returnSelectedSeg.equals("")) {
            regx += "&returnSelectedSeg=" + returnSelectedSeg;
        }
        regx += "&adultNum=" + adultNum;
        regx += "&childNum=" + childNum;
        regx += "&childAsAdult=" + childAsAdult;
        regx += "&seatClass=" + seatClass;
        regx += "&memeberId=" + uid;
        regx += "&isInter=" + isInter; // 是否国际航班
        regx += "&language=CN";
        String url = Constants.FLIGHT_URL + "searchFlightDtl";

        // A new client per query, with a timeout of 20000 ms.
        HttpUtils httpUtils = new HttpUtils(20000);
        httpUtils.configCurrentHttpGetCacheExpiry(10L);
        try {
            // The whole query string is DES-encrypted with DESPlus and sent as the single regx
            // parameter; if encryption throws, the stack trace is printed and the request goes out
            // without regx.
            DESPlus desPlus = new DESPlus("<DES_KEY>");
            String encryptRegx = desPlus.encrypt(regx);
            url += "?regx=" + encryptRegx;
            LogUtils.d("查询航班航班详情加密参数请求：" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        loading_layout.setVisibility(View.GONE);
                        Log.i(TAG, "航班详情查询结果：" + objectResponseInfo.result);
                        flightDtlResponse = JsonUtils.parseFlightDtlResponsee(objectResponseInfo.result);

                        if (flightDtlResponse != null) {
                            // Code "1000" means success; any other code shows the server message
                            // in the error layout with its retry button.
                            if (flightDtlResponse.code.equals("1000")) {
                                svDetailAll.setVisibility(View.VISIBLE);
                                initTvAgreement();
                                // Example: totalMoney "1000", allInsurePrice 30, 2 segments, 2
                                // adults and 1 child gives 1000 + 2 × 30 × 3 = 1180 as the total
                                // with all insurances.
                                flightNum = flightDtlResponse.flightDtls.size();
                                tvTotalMoney.setText(getString(R.string.schedule_total_price) +
                                        " ￥" + GlobalContext.getDecimalPreStr((Float.parseFloat(flightDtlResponse.totalMoney)
                                        + flightNum * allInsurePrice * (Integer.parseInt(adultNum) + Integer.parseInt(childNum))) + ""));
                                insureTotalPrice = GlobalContext.getDecimalPreStr((Float.parseFloat(flightDtlResponse.totalMoney)
                                        + flightNum * allInsurePrice * (Integer.parseInt(adultNum) + Integer.parseInt(childNum))) + "");

                                // If passengers already ticked coupons before this reload, the
                                // deduction is applied again on the new base.
                                if (useCouponCount != 0) {
                                    String totalPrice = GlobalContext.getDecimalPreStr(insureTotalPrice);
                                    totalPrice = (Integer.parseInt(totalPrice) -
                                            Integer.parseInt(GlobalContext.getDecimalPreStr(coupon)) * useCouponCount) + "";
                                    tvTotalMoney.setText(getString(R.string.schedule_total_price) +
                                            " ￥" + totalPrice);
                                }

                                if (flightDtlResponse.flightDtls != null && flightDtlResponse.flightDtls.size() > 0) {
                                    // Origin is the first segment's; the destination is the second
                                    // segment's for a connection and the first segment's
                                    // otherwise.
                                    orgCode = flightDtlResponse.flightDtls.get(0).orgCode;
                                    if (isWithStop) {
                                        dstCode = flightDtlResponse.flightDtls.get(1).dstCode;
                                    } else {
                                        dstCode = flightDtlResponse.flightDtls.get(0).dstCode;
                                    }

                                    // Old cards are removed first so a reload replaces them
                                    // instead of adding to them.
                                    llFlightDetail.removeAllViews();
                                    initFlightView();

                                }
                            } else {
                                loading_layout.setVisibility(View.GONE);
                                svDetailAll.setVisibility(View.GONE);
                                net_error_layout.setVisibility(View.VISIBLE);
                                net_error_text.setText(flightDtlResponse.message);
                            }
                        } else {
                            // A null parse shows the error layout without setting a message.
                            loading_layout.setVisibility(View.GONE);
                            svDetailAll.setVisibility(View.GONE);
                            net_error_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loading_layout.setVisibility(View.GONE);
                        svDetailAll.setVisibility(View.GONE);
                        net_error_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loading_layout.setVisibility(View.VISIBLE);
                        net_error_layout.setVisibility(View.GONE);
                        svDetailAll.setVisibility(View.GONE);
                    }

                }
        );
    }

    /**
     * 设置须知告知书
     */
    private void initTvAgreement() {
        // The four pieces are concatenated and span ranges are computed from their lengths.
        // Example: lengths a, b, 2 and c give the ticket conditions link over [a, a+b) and the
        // agreement link over [a+b+2, a+b+2+c).
        String terms1 = getString(R.string.schedule_agreement_hint1),
                terms2 = getString(R.string.schedule_agreement_hint2),
                terms3 = "以及",
                terms4 = getString(R.string.schedule_agreement_hint3);

        SpannableString ss = new SpannableString(terms1 + terms2 + terms3 + terms4);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Links use the theme link color with no underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FlightDetailPage.this, RuleView.class);
                intent.putExtra("title", getString(R.string.schedule_ticket_conditions_carriage));
                intent.putExtra("conditionType", "TICKET_CONDITIONS_CARRIAGE");
                startActivity(intent);
            }
        }, terms1.length(), terms1.length() + terms2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FlightDetailPage.this, RuleView.class);
                intent.putExtra("title", getString(R.string.schedule_agreement));
                intent.putExtra("conditionType", "AGREEMENT");
                startActivity(intent);
            }
        }, terms1.length() + terms2.length() + terms3.length(), terms1.length() + terms2.length() + terms3.length() + terms4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Gray foreground spans cover the same two ranges as the links.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.low_gray)), terms1.length(), terms1.length() + terms2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.low_gray)), terms1.length() + terms2.length() + terms3.length(), terms1.length() + terms2.length() + terms3.length() + terms4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvAgreement.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * 跳转到支付方式界面
     */
    private void intentPay() {
        // Must run first: it recomputes useCoupon and useCouponCount, which are put into the
        // intent below.
        createPassengerJson();

        MobclickAgent.onEvent(this, "0booking-4-paylist");
        Intent intent = new Intent(this, OrderPayMode.class);
        intent.putExtra("from", "FlightDetailPage");
        intent.putExtra("uniqueCode", flightDtlResponse.uniqueCode);
        intent.putExtra("passengersJson", passengersJson);
        intent.putExtra("orgCode", orgCode);
        intent.putExtra("dstCode", dstCode);
        intent.putExtra("seatClass", seatClass);
        intent.putExtra("contactorBean", contactorBean);
        intent.putExtra("deliveryInfo", deliveryInfo);
        intent.putExtra("isInter", isInter);
        intent.putExtra("childAsAdult", childAsAdult);
        intent.putExtra("useCoupon", useCoupon);
        intent.putExtra("useCouponCount", useCouponCount);

        // For each selected insurance, one entry per segment per passenger. Example: 2 selected, 2
        // segments and 3 passengers give 12 entries.
        for (int i = 0; i < useInsure.size(); i++) {
            if (useInsure.get(i)) {
                for (int m = 0; m < flightNum; m++) {
                    for (int j = 0; j < passengersNameList.size(); j++) {
                        final OrderInsure orderInsure = new OrderInsure();
                        orderInsure.flightNo = flightDtlResponse.flightDtls.get(m).airline + flightDtlResponse.flightDtls.get(m).fltNo;
                        orderInsure.passengerName = passengersNameList.get(j);
                        orderInsure.insureType = insuresList.get(i).insureType;
                        orderInsures.add(orderInsure);
                    }
                }
            }
        }
        // 传数据给支付
        Gson json = new Gson();
        final String insures = json.toJson(orderInsures);
        LogUtils.v(insures);
        intent.putExtra("insuresJson", insures);
        LogUtils.d("useCoupon:" + useCoupon);
        LogUtils.d("useCouponCount:" + useCouponCount);

        // Finishing after starting payment means Back from payment does not return to this form.
        startActivity(intent);
        finish();
    }

    /**
     * 创建乘机人 json字符串
     */
    private void createPassengerJson() {
        // The coupon count is reset and rebuilt from the passengers' isCoupon flags in the loop.
        useCouponCount = 0;
        passengerJsonArray = new JSONArray();
        for (int i = 0; i < passengerBeans.size(); i++) {
            PassengerBean passengerBean = passengerBeans.get(i);
            try {
                JSONObject passengerObject = new JSONObject();
                passengerObject.put("passengerName", passengerBean.passengerName);
                passengerObject.put("passengerType", passengerBean.passengerType);// 乘机人类型
                // The two certificate type names shown are sent as the codes "I" and "P"; any
                // other type is sent as stored.
                if (passengerBean.certType.equals("身份证")) {
                    passengerObject.put("certType", "I");
                } else if (passengerBean.certType.equals("护照")) {
                    passengerObject.put("certType", "P");
                } else {
                    passengerObject.put("certType", passengerBean.certType);
                }
                passengerObject.put("certNo", passengerBean.certNo);
                passengerObject.put("birthday", passengerBean.birthday);

                // 如果是国际机票
                if (isInter) {
                    passengerObject.put("gender", passengerBean.gender);
                    passengerObject.put("firstname", passengerBean.firstname);
                    passengerObject.put("surname", passengerBean.surname);
                    // All hyphens are removed from the certificate expiry date before sending.
                    if(passengerBean.certExpiredate.contains("-")){
                        passengerObject.put("certExpiredate", passengerBean.certExpiredate.replace("-", ""));
                    }else{
                        passengerObject.put("certExpiredate", passengerBean.certExpiredate);
                    }
                    passengerObject.put("certNationality", passengerBean.certNationality);
                    passengerObject.put("nationality", passengerBean.nationality);
                    // Residence data comes from the slot at the same position as the passenger.
                    if (flightDtlResponse.isAddResidence.equals("true")) {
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

                // With the master box unticked, every passenger is sent without a coupon and the
                // flags are reset, whatever the per-passenger ticks say.
                if (!cbUseCoupon.isChecked()) {
                    passengerObject.put("isCoupon", "false");
                    useCoupon = false;
                    useCouponCount = 0;
                } else {
                    passengerObject.put("isCoupon", passengerBean.isCoupon + "");
                    if (passengerBean.isCoupon) { // 使用优惠券
                        useCoupon = true;
                        ++useCouponCount;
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
     * 获取用户优惠券
     */
    private void getCoupons() {

        // Asks the server for the user's coupons, identified by memeberId.
        BaseRequestParams params = new BaseRequestParams(this);
        params.addBodyParameter("memeberId", uid); // uid
        HttpUtils httpUtils = new HttpUtils(20000);
        httpUtils.configCurrentHttpGetCacheExpiry(10L);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.GET_COUPONS,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        LogUtils.d("获取优惠券结果：" + stringResponseInfo.result);
                        if (stringResponseInfo.result != null) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(stringResponseInfo.result);
                                // Only code "1000" updates coupon and couponCount; other codes
                                // leave them unchanged.
                                if (JsonUtils.getJsonStringByKey(jsonObject, "code").equals("1000")) {
                                    coupon = JsonUtils.getJsonStringByKey(jsonObject, "coupon");
                                    couponCount = Integer.parseInt(JsonUtils.getJsonStringByKey(jsonObject, "couponCount"));
                                    // The coupon section only shows when the user holds at least
                                    // one coupon.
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
                        // Failure is only logged, leaving couponCount at 0 so no coupon rows are
                        // made.
                        LogUtils.d("获取优惠券结果：" + s);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                }
        );

    }

    /**
     * 保险请求，并填充保险页面
     */
    private void getInsures() {
        // Insurance offers depend on takeoff time and the origin and destination from the
        // launching intent.
        BaseRequestParams parms = new BaseRequestParams(this);
        parms.addBodyParameter("source", "1");
        parms.addBodyParameter("takeoffDateTime", takeoffDateTime);
        parms.addBodyParameter("org", org);
        parms.addBodyParameter("dst", dst);
        LogUtils.d("出发时间>>>" + takeoffDateTime + "出发三字码" + org +":" + dst);

        final LinearLayout insuresli = (LinearLayout) findViewById(R.id.insuresli);
        LogUtils.d("请求地址为:" + Constants.GET_INSURES);
        HttpUtils httpUtils = new HttpUtils(20000);
        httpUtils.configCurrentHttpGetCacheExpiry(10L);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.GET_INSURES, parms, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.d("获取保险结果：" + arg1);
                // A failed insurance request still moves on to the flight detail, just without
                // insurances.
                searchFlightDetail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                LogUtils.d("获取保险结果：" + stringResponseInfo.result);
                final String insureResult = stringResponseInfo.result;

                if (insureResult != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(stringResponseInfo.result);
                        if (JsonUtils.getJsonStringByKey(jsonObject, "code").equals("1000")) {
                            String jsonProducts = jsonObject.getString("products");
                            Gson json = new Gson();
                            Type type = new TypeToken<List<InsureBean>>() {
                            }.getType();
                            // The products array is parsed with Gson into InsureBean objects.
                            List<InsureBean> insureBeans = json.fromJson(jsonProducts, type);
                            if (insureBeans == null || insureBeans.size() == 0) {
                                insuresli.setVisibility(View.GONE);
                            }
                            if (insureBeans != null) {
                                for (InsureBean insureBean : insureBeans) {

                                    insuresList.add(insureBean);
                                    // Each product's price is summed into allInsurePrice, which
                                    // the first total uses.
                                    allInsurePrice += insureBean.insurePrice;
                                }
                            }
                        } else {
                            insuresli.setVisibility(View.GONE);
                        }

                        // 默认选择所有保险
                        for (int i = 0; i < insuresList.size(); i++) {
                            useInsure.put(i, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every outcome of the success path, including a JSON error, so the
                // detail query always follows.
                searchFlightDetail();
            }
        });
    }

    // 保险
    public class Utility {

        /**
         * Sizes the list to show all rows at once: each row is built with getView and measured
         * with spec 0 (unspecified), heights are summed, and one divider is added between each
         * pair of rows. Example: 3 rows of 60 px with 1 px dividers give 182 px; an empty adapter
         * gives 0.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
            listView.setLayoutParams(params);
        }

    }
}
