/*
 * Shows the detail page for one air-ticket order: it reads an order number and an optional phone
 * number from the launching Intent, fetches the order with an encrypted GET request, and builds
 * the page from the parsed TripOrderDetail. initOrderDetail starts the request. Its callback
 * switches between loading, error and content views and, when the response code is "1000", calls
 * initFlightView. initFlightView sets the header and bottom button, appends one card per flight
 * leg to order_detail_all, then appends passengers, contact, receipt delivery and insurance in
 * that order. The retry button re-runs the same request.
 */
package com.zalnelix.phone.shouhang.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.activity.RuleView;
import com.zalnelix.phone.shouhang.order.adapter.InsuresDetailAdpater;
import com.zalnelix.phone.shouhang.order.bean.InsuresBean;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripFlight;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripPassenger;
import com.zalnelix.phone.shouhang.order.bean.TripOrderDetail;
import com.zalnelix.phone.shouhang.order.util.OrderRequest;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.DateUtils;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *订单管理-机票订单详情页
 */
public class OrderDetail extends BaseActivity {

	/**
	 * Bound by ViewUtils.inject in onCreate. The request callbacks toggle loading_layout,
	 * net_error_layout, scrollView1 and order_bottom so that only one of the loading, error or
	 * content states shows.
	 */
	@ViewInject(R.id.detail_bottom_button) RelativeLayout detail_bottom_button;
	@ViewInject(R.id.order_detail_all) LinearLayout order_detail_all;
	@ViewInject(R.id.scrollView1) ScrollView scrollView1;
	@ViewInject(R.id.loading_layout) LinearLayout loading_layout;
    @ViewInject(R.id.net_error_imageView) ImageView net_error_imageView;
    @ViewInject(R.id.net_error_layout) LinearLayout net_error_layout;		//网络加载失败
    @ViewInject(R.id.net_error_button) Button net_error_button;
    @ViewInject(R.id.net_error_text) TextView net_error_text;
    @ViewInject(R.id.buy_date_textView) TextView buy_date_textView;
    @ViewInject(R.id.order_num_textView) TextView order_num_textView;
    @ViewInject(R.id.ticket_state_textView) TextView ticket_state_textView;
    @ViewInject(R.id.pay_textView) TextView pay_textView;
    @ViewInject(R.id.total_money_textView) TextView total_money_textView;
    @ViewInject(R.id.order_bottom) LinearLayout order_bottom;


	/**
	 * Obtained in onCreate; it turns a successful JSON response into the TripOrderDetail that
	 * every init method reads.
	 */
	OrderRequest orderRequest = null;
	/**
	 * Filled from the Intent. Whether phone is null decides if the member or the non-member detail
	 * endpoint is queried.
	 */
	String orderNum = null;
	String phone = null;
	/**
	 * Stays null until a successful response is parsed. The bottom-button and rule listeners read
	 * it when clicked, so they are only attached after it is set.
	 */
	TripOrderDetail orderDetail = null;
	/**
	 * Written each time window focus changes, from the loading layout's current width.
	 */
	int width = 0;
	/**
	 * Holds the insurance rows shown by the adapter. initInsure appends to it and then removes
	 * entries with a repeated insureType.
	 */
	List<InsuresBean> insuresBeans = new ArrayList<InsuresBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		ViewUtils.inject(this);
		// orderRequest and the Intent extras must be ready before initOrderDetail runs, because
		// the request URL and the response parsing depend on them.
		orderRequest = OrderRequest.getAgency(this);
		getIntentInfo();
		initTitleBackView();
		initHomeBackView();
		initTelView();
		setTitle("订单详情");
		initOrderDetail();
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Measured here rather than in onCreate because views have no size until they are laid
    	// out. By the time the window gains focus the layout pass has run.
    	width = loading_layout.getWidth();
    }

	/**
     * 网络错误按钮点击响应事件
     * @param v
     */
    @OnClick(R.id.net_error_button)
    public void netErrorButtonClick(View v){
        // Retry simply repeats the whole request. onStart shows the loading view again and hides
        // the error view.
        initOrderDetail();
    }

    
    public void getIntentInfo(){
		// Any failure reading the extras is swallowed. orderNum and phone then stay null, and the
		// endpoint choice in initOrderDetail sees that.
		try {
			Intent gintent = getIntent();
			orderNum = gintent.getStringExtra("orderNum");
			phone = gintent.getStringExtra("phone");
		} catch (Exception e) {	}
	}
	
	/**
	 * 初始化界面
	 */
	public void initOrderDetail(){
		
		String url = null;
		// Member order: a phone was not passed. The plain query string of auth info, language and
		// order number is DES-encrypted and sent as the single regx parameter, so no field travels
		// in clear text.
		if(orderNum != null && phone == null){		//会员订单
			url = UrlString.ORDER_DETAIL;
			try {
				String regx = AUTH_INFO + "&languagee=CN&orderNum="+orderNum;
		    	// If encryption throws, the exception is only printed, and url keeps the bare
		    	// endpoint without a regx parameter.
		    	DESPlus desPlus = new DESPlus("YOUR_KEY");
	    	    String encryptRegx = desPlus.encrypt(regx);
	    	    url = url + "?regx="+encryptRegx;

	    	    LogUtils.d("查询订单详情加密参数请求："+ url);
	    	    
			} catch (Exception e) {e.printStackTrace();}
		}else if(orderNum != null && phone != null && !"".equals(orderNum) && !"".equals(phone)){//非会员订单
			// Non-member order: both values must be non-empty. The mobile number is added to the
			// encrypted query so the server can match the order to the phone.
			url = UrlString.ORDER_NO_MEMBER_DETAIL;
			try {
				String regx = AUTH_INFO + "&languagee=CN&orderNum="+orderNum+"&mobileNo="+phone;
		    	DESPlus desPlus = new DESPlus("YOUR_KEY");
	    	    String encryptRegx = desPlus.encrypt(regx);
	    	    url = url + "?regx="+encryptRegx;
	    	    LogUtils.d("查询订单详情加密参数请求："+ url);
	    	    
			} catch (Exception e) {e.printStackTrace();}
		}
		
		// The HttpUtils constructor argument is a 20000 ms timeout.
		HttpUtils http = new HttpUtils(20000);
		// A cache expiry of 0 keeps xUtils from answering this GET from its cache, so every call,
		// including a retry, reaches the server and shows current order status.
		http.configCurrentHttpGetCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
			url,
		    new RequestCallBack<String>() {
		        @Override
		        public void onFailure(HttpException error, String msg) {
		        	// Any transport failure shows only the network error layout. Its button leads
		        	// back to initOrderDetail.
		        	loading_layout.setVisibility(View.GONE);
		        	net_error_layout.setVisibility(View.VISIBLE);
		        	scrollView1.setVisibility(View.GONE);
		        	order_bottom.setVisibility(View.GONE);
		        }
		        @Override
		        public void onStart() {
		        	// Runs before the request is sent. The spinner shows while the content and
		        	// bottom bar are hidden, so a retry does not show stale content.
		        	loading_layout.setVisibility(View.VISIBLE);
		        	net_error_layout.setVisibility(View.GONE);
		        	scrollView1.setVisibility(View.GONE);
		        	order_bottom.setVisibility(View.GONE);
		        	super.onStart(); 
		        }
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	// The content area is made visible before parsing. The branches below hide it
		        	// again if the code is not "1000" or the JSON is malformed.
		        	loading_layout.setVisibility(View.GONE);
		        	scrollView1.setVisibility(View.VISIBLE);
		        	order_bottom.setVisibility(View.VISIBLE);
		        	Log.e("detail", responseInfo.result);
		        	if(responseInfo.result != null && !responseInfo.result.equals("")){
		        		try {
		        			JSONObject jsons = new JSONObject(responseInfo.result);
		        			// "1000" is the only code treated as success. Any other code shows the
		        			// server's message as a toast and the no-data text in the error
		        			// layout.
		        			if("1000".equals(jsons.getString("code"))){
		        				//机票订单详情
		        	            orderDetail = orderRequest.getOrderDetail(jsons);
		        	            
		        	            // A null parse result draws nothing, leaving the content area
		        	            // empty.
		        	            if(orderDetail != null){
		        	            	initFlightView();
		        	            }
		        			}else{
		        				// getString throws JSONException if "message" is absent. Control
		        				// then jumps to the catch below, which shows the error layout
		        				// without the no-data text.
		        				toastShort(jsons.getString("message"));
		        				net_error_layout.setVisibility(View.VISIBLE);
		        				net_error_text.setText(R.string.no_data_text);
		                        scrollView1.setVisibility(View.GONE);
		                        order_bottom.setVisibility(View.GONE);
		        			}
						} catch (JSONException e) {e.printStackTrace();
							// Malformed JSON or a missing "code" key ends up here and shows the
							// generic error state.
							net_error_layout.setVisibility(View.VISIBLE);
							scrollView1.setVisibility(View.GONE);
							order_bottom.setVisibility(View.GONE);
						}
		        	}
		        }
		}); 
		
	}
	
	/**
	 * 绘制报销凭证View
	 */
	private void initBaoXiao(){
		LinearLayout order_flight_baoxiao = (LinearLayout) LayoutInflater.from(OrderDetail.this).inflate(R.layout.order_flight_baoxiao, null);
		TextView baoxiao_textView = (TextView) order_flight_baoxiao.findViewById(R.id.baoxiao_textView);
		TextView baoxiao_name_textView = (TextView) order_flight_baoxiao.findViewById(R.id.baoxiao_name_textView);
		TextView baoxiao_phone_textView = (TextView) order_flight_baoxiao.findViewById(R.id.baoxiao_phone_textView);
		TextView baoxiao_address_textView = (TextView) order_flight_baoxiao.findViewById(R.id.baoxiao_address_textView);
		// Null, the literal strings "null" and "NULL", and the no-receipt label all mean no
		// receipt. They are folded into that one label with the contact rows hidden, and later
		// fall through to the final else, which only sets the heading.
		String delivery = orderDetail.delivery.type;
		if(delivery == null || "null".equals(delivery)
				|| "NULL".equals(delivery)
				|| "暂无报销凭证".equals(delivery)){
			baoxiao_name_textView.setVisibility(View.GONE);
			baoxiao_phone_textView.setVisibility(View.GONE);
			baoxiao_address_textView.setVisibility(View.GONE);
			delivery = "暂无报销凭证";
		}
		// When no receipt is needed, the detail rows are hidden and the heading keeps its layout
		// text.
		if("不需要报销凭证".equals(delivery)){
			baoxiao_name_textView.setVisibility(View.GONE);
			baoxiao_phone_textView.setVisibility(View.GONE);
			baoxiao_address_textView.setVisibility(View.GONE);
		}else if("机场自取".equals(delivery)){
			// Airport pickup uses the order contact's name and mobile and hides the address. A
			// field that is null, empty or the string "null" leaves its row at the layout text.
			baoxiao_textView.setText("报销凭证："+delivery);
			if(orderDetail.returnContactor.firstname != null 
					&& !"".equals(orderDetail.returnContactor.firstname) 
					&& !"null".equals(orderDetail.returnContactor.firstname)){
				baoxiao_name_textView.setText("姓名："+orderDetail.returnContactor.firstname);
			}
			if(orderDetail.returnContactor.mobile != null 
					&& !"".equals(orderDetail.returnContactor.mobile) 
					&& !"null".equals(orderDetail.returnContactor.mobile)){
				baoxiao_phone_textView.setText("联系电话："+orderDetail.returnContactor.mobile);
			}
			baoxiao_address_textView.setVisibility(View.GONE);
		}else{
			// Any other delivery type shows the delivery recipient's name, mobile and address.
			// Each row is filled only when its value is not null, empty or "null".
			baoxiao_textView.setText("报销凭证："+delivery);
			if(orderDetail.delivery.name != null 
					&& !"".equals(orderDetail.delivery.name) 
					&& !"null".equals(orderDetail.delivery.name)){
				baoxiao_name_textView.setText("姓名："+orderDetail.delivery.name);
			}
			if(orderDetail.delivery.mobileNo != null 
					&& !"".equals(orderDetail.delivery.mobileNo) 
					&& !"null".equals(orderDetail.delivery.mobileNo)){
				baoxiao_phone_textView.setText("联系电话："+orderDetail.delivery.mobileNo);
			}
			if(orderDetail.delivery.deliveryAddress != null 
					&& !"".equals(orderDetail.delivery.deliveryAddress) 
					&& !"null".equals(orderDetail.delivery.deliveryAddress)){
				baoxiao_address_textView.setText("配送地址："+orderDetail.delivery.deliveryAddress);
			}
		}
		// The receipt block and a divider go after the passenger and contact blocks, because
		// initFlightView calls this method after those.
		order_detail_all.addView(order_flight_baoxiao);
		LinearLayout order_split_layout = (LinearLayout) LayoutInflater.from(OrderDetail.this).inflate(R.layout.order_split_layout, null);
		order_detail_all.addView(order_split_layout);
	}
	
	/**
	 * 绘制联系人
	 */
	private void initContactor(){
		LinearLayout order_flight_contactor = (LinearLayout) LayoutInflater.from(OrderDetail.this).inflate(R.layout.order_flight_contactor, null);
		TextView lianxiren_textView = (TextView) order_flight_contactor.findViewById(R.id.lianxiren_textView);
		TextView phone_textView = (TextView) order_flight_contactor.findViewById(R.id.phone_textView);
		TextView email_textView = (TextView) order_flight_contactor.findViewById(R.id.email_textView);
		// Name and mobile are shown as given, with no missing-value check. Only email is checked,
		// and its row is hidden when null, empty or "null".
		lianxiren_textView.setText("联系人："+orderDetail.returnContactor.firstname);
		phone_textView.setText("手机号："+orderDetail.returnContactor.mobile);
		if(orderDetail.returnContactor.email != null && !orderDetail.returnContactor.email.equals("") && !orderDetail.returnContactor.email.equals("null")){
			email_textView.setText("电子邮件："+orderDetail.returnContactor.email);
		}else{
			email_textView.setVisibility(View.GONE);
		}
		order_detail_all.addView(order_flight_contactor);
	}
	
	/**
	 * 绘制乘机人
	 */
	private void initPassenger(){
		// Each passenger adds a divider and then a card to order_detail_all, so passengers appear
		// in array order with a divider above each one.
		for (int i = 0; i < orderDetail.returnTripPassenger.length; i++) {
        	ReturnTripPassenger returnTripPassenger = orderDetail.returnTripPassenger[i];
        	LinearLayout order_flight_passenger = (LinearLayout) LayoutInflater.from(OrderDetail.this).inflate(R.layout.order_flight_passenger, null);
        	LinearLayout order_split_layout = (LinearLayout) LayoutInflater.from(OrderDetail.this).inflate(R.layout.order_split_layout, null);
        	
        	TextView passenger_textView = (TextView) order_flight_passenger.findViewById(R.id.passenger_textView);
        	TextView huzhao_textView = (TextView) order_flight_passenger.findViewById(R.id.huzhao_textView);
        	TextView piaohao_textView = (TextView) order_flight_passenger.findViewById(R.id.piaohao_textView);
        	
        	// The ticket-number row is hidden when the number is missing. Its text is still set
        	// afterwards, which has no visible effect while the row is hidden.
        	if(returnTripPassenger.mtktNum == null || "".equals(returnTripPassenger.mtktNum) || "null".equals(returnTripPassenger.mtktNum) ){
        		piaohao_textView.setVisibility(View.GONE);
        	}
        	piaohao_textView.setText("票    号："+returnTripPassenger.mtktNum);
        	passenger_textView.setText("乘机人："+returnTripPassenger.mpassengerName);
        	// The promotion amount is appended to the passenger label unless it is null, empty or
        	// "0". For example, a name with promotion "20" reads "乘机人：name (… 20元)".
        	if(returnTripPassenger.mtotalPromotion != null && !returnTripPassenger.mtotalPromotion.equals("") && !returnTripPassenger.mtotalPromotion.equals("0")){
				passenger_textView.setText("乘机人："+returnTripPassenger.mpassengerName + " (使用示例公司优惠"+returnTripPassenger.mtotalPromotion + "元)");
			}
			// Shows certificate type name and number joined by a colon, for example "type：number".
			huzhao_textView.setText(returnTripPassenger.mcertTypeName +"："+returnTripPassenger.mcertNo );
			order_detail_all.addView(order_split_layout);
			order_detail_all.addView(order_flight_passenger);
        }
	}
	
	/**
	 * 绘制保险
	 */
	InsuresDetailAdpater adpater;
	private void initInsure(){
		LinearLayout order_flight_insure = (LinearLayout) LayoutInflater.from(OrderDetail.this).inflate(R.layout.order_flight_insure, null);
		ListView lv_insuresDetail = (ListView)order_flight_insure.findViewById(R.id.lv_insuresDetail);
		// The insurance block is only added to the page when the order has insurance. Otherwise
		// its list is hidden, but the inflated layout is never attached.
		if(orderDetail.insures.length != 0){
			//初始化保险数据
			for(int i = 0; i < orderDetail.insures.length; i++){
				insuresBeans.add(orderDetail.insures[i]);
			}
			//两个for循环去除重复数据
			for (int i = 0; i < insuresBeans.size()-1; i++) {
				for (int j = insuresBeans.size()-1; j >i; j--) {
					// Keeps the first entry of each insureType. j walks down from the end, so a
					// removal never shifts an index that is still to be checked. Types A,B,A,C,B
					// become A,B,C,B after i=0, and A,B,C after i=1.
					if(insuresBeans.get(j).insureType.equals(insuresBeans.get(i).insureType)){
						insuresBeans.remove(j);
					}
				}
			}
			// Sizes the ListView to its full content height so every insurance row is laid out at
			// once instead of scrolling inside the page.
			adpater = new InsuresDetailAdpater(OrderDetail.this,insuresBeans);
			lv_insuresDetail.setAdapter(adpater);
			Utility utility = new Utility();
			utility.setListViewHeightBasedOnChildren(lv_insuresDetail);
			order_detail_all.addView(order_flight_insure);
		}else{
			lv_insuresDetail.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Sizes a ListView to fit all of its rows by measuring each row the adapter produces and
	 * writing the sum into the view's layout params.
	 */
	public class Utility{
		public void setListViewHeightBasedOnChildren(ListView listView) {
		    // 获取ListView对应的Adapter
		    ListAdapter listAdapter = listView.getAdapter(); 
		    // Without an adapter there are no rows to measure, so the height is left unchanged.
		    if (listAdapter == null) {
		        return;
		    }

		    int totalHeight = 0;
		    
		    int len = listAdapter.getCount();
		    for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
		        View listItem = listAdapter.getView(i, null, listView);
		        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
		        // regardless of the list's current size.
		        listItem.measure(0, 0); // 计算子项View 的宽高
		        totalHeight += listItem.getMeasuredHeight(); // 累计第 i个 item 的高度
		    }

		    ViewGroup.LayoutParams params = listView.getLayoutParams();
		    // Adds one divider between each pair of rows. For example, three rows of 60 px with a
		    // 2 px divider give 180 + 2 × 2 = 184 px. With zero rows the divider term is negative.
		    params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount()-1)); //总高度加上所有分割线的高度
		    
		    // setLayoutParams is called again so the new height triggers a relayout.
		    listView.setLayoutParams(params);
		    
		}
	}
	
	/**
	 * Sums two decimal amount strings exactly with BigDecimal and formats the result with
	 * getDecimalPreStr. For example, "600" plus "400.5" gives "1000.5" before formatting. Both
	 * arguments must be numeric strings, or the BigDecimal constructor throws.
	 */
	private static String addPrice(String a, String b){
		return GlobalContext.getDecimalPreStr(new BigDecimal(a).add(new BigDecimal(b)).toString());
	}

	/**
	 * 初始化所有view
	 */
	private void initFlightView(){
		String mcreateDate = "";
		if(orderDetail.mcreateDate != null){
			// Keeps only the part before the first space of the creation timestamp. A value with
			// no space is used whole, and a value with more than one space leaves the date blank.
			String[] split = orderDetail.mcreateDate.split(" ");
			if(split.length == 2 ||split.length == 1 ){
				mcreateDate = split[0];
			}
		}
		buy_date_textView.setText("下单日期：" + mcreateDate);
		order_num_textView.setText("订单编号：" + orderDetail.mtripNum);
		// The status text is looked up by the raw status code in the shared orderStateMap.
		ticket_state_textView.setText(GlobalContext.getInstance().orderStateMap.get(orderDetail.morderStatus));
		
		// Per the comment, these codes are ticket-issued states. They turn the bottom button into
		// a refund request that opens the refund list for this order number.
		if("02".equals(orderDetail.morderStatus)
				|| "0203".equals(orderDetail.morderStatus)
				|| "04".equals(orderDetail.morderStatus)
				|| "06".equals(orderDetail.morderStatus)
				|| "07".equals(orderDetail.morderStatus)
				|| "08".equals(orderDetail.morderStatus)
				|| "09".equals(orderDetail.morderStatus)
				|| "12".equals(orderDetail.morderStatus)
				|| "13".equals(orderDetail.morderStatus)
				|| "19".equals(orderDetail.morderStatus)
				|| "20".equals(orderDetail.morderStatus)
				|| "21".equals(orderDetail.morderStatus)
				){//机票订单出票成功情况下才能申请退票
			pay_textView.setText("申请退票");
			detail_bottom_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(OrderDetail.this,
							"0personalcenter-2-orderlist-refund");
					Intent intent = new Intent(OrderDetail.this, OrderReturnTicketList.class);
					intent.putExtra("mtripNum", orderDetail.mtripNum);
					baseStartActivity(intent);
				}
			});
		}else if("00".equals(orderDetail.morderStatus)){
			// Code "00" turns the button into payment. The payment screen receives the amount,
			// status, order number, contact mobile, and the airports of the first flight segment
			// as origin and destination.
			pay_textView.setText("支付");
			detail_bottom_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(OrderDetail.this,
							"0personalcenter-2-orderlist-pay");
					Intent intent = new Intent(OrderDetail.this, OrderPayMode.class);
					intent.putExtra("mtotalMoney", orderDetail.mtotalMoney);
					intent.putExtra("morderStatus", orderDetail.morderStatus);
					intent.putExtra("mtripNum", orderDetail.mtripNum);
					intent.putExtra("phone", orderDetail.returnContactor.mobile);
					intent.putExtra("fromcity", orderDetail.returnTripFlight[0].mdepartureAirport);
					intent.putExtra("tocity", orderDetail.returnTripFlight[0].marrivalAirport);
					baseStartActivity(intent);
				}
			});
		}else{
			// For any other status only the label is hidden. No click listener is attached, so
			// taps on the bottom bar do nothing.
			pay_textView.setVisibility(View.GONE);
		}
		total_money_textView.setText("总额 ￥" + GlobalContext.getDecimalPreStr( orderDetail.mtotalMoney));
		ReturnTripFlight tripFlight = null;//航段
		ReturnTripFlight tripFlightStop = null;//经停后航段
    	int size = orderDetail.returnTripFlight.length;
    	boolean isWithStop = false;
		// A stopover itinerary is recognised only by segment count: two segments for one-way
		// ("OW") or four for round trip ("RT"). Each pair of segments is then drawn as one card,
		// so size is halved. An RT with 4 segments draws 2 cards.
		if((orderDetail.tripType.equals("OW") && orderDetail.returnTripFlight.length == 2) ||
				(orderDetail.tripType.equals("RT") && orderDetail.returnTripFlight.length == 4) ){
			isWithStop = true;
		}
		if(isWithStop){
			size = size/2;
		}
    	for (int i = 0; i < size; i++) {
    		//若有经过站充填数据给tripFlight,tripFlightStop
    		LinearLayout ll;
    		if(isWithStop){
    			ll = (LinearLayout)mInflater.inflate(R.layout.schedule_flight_detail_with_stop_item_layout, null);

    			// Segment pairs are taken in order: card 0 uses segments 0 and 1, and card 1 uses
    			// segments 2 and 3. Any later index gets nulls, which the halved size never
    			// reaches.
    			if( i == 0){
    				tripFlight = orderDetail.returnTripFlight[i];
    				tripFlightStop = orderDetail.returnTripFlight[i+1];
    			}else if (i == 1){
    				tripFlight = orderDetail.returnTripFlight[i+1];
    				tripFlightStop = orderDetail.returnTripFlight[i+2];
    			}else{//理论不可能
    				tripFlight = null;
    				tripFlightStop = null;
    			}

        		//经停站信息
    			TextView tvStopCity = (TextView)ll.findViewById(R.id.tvStopCity);
        		TextView tvStopTime = (TextView)ll.findViewById(R.id.tvStopTime);
        		TextView tvTimeStop = (TextView)ll.findViewById(R.id.tvTimeStop);
        		TextView tvFlightNoStop = (TextView)ll.findViewById(R.id.tvFlightNoStop);
        		TextView tvDepartCityStop = (TextView)ll.findViewById(R.id.tvDepartCityStop);
        		TextView tvDepartAirportStop = (TextView)ll.findViewById(R.id.tvDepartAirportStop);
        		TextView tvDepartTimeStop = (TextView)ll.findViewById(R.id.tvDepartTimeStop);
        		TextView tvArrivalCityStop = (TextView)ll.findViewById(R.id.tvArrivalCityStop);
        		TextView tvArrivalAirportStop = (TextView)ll.findViewById(R.id.tvArrivalAirportStop);
        		TextView tvArrivalTimeStop = (TextView)ll.findViewById(R.id.tvArrivalTimeStop);
        		TextView tvMileageStop = (TextView)ll.findViewById(R.id.tvMileageStop);
        		TextView tvIntegrationStop = (TextView)ll.findViewById(R.id.tvIntegrationStop);
        		TextView tvTimeConsumingStop = (TextView)ll.findViewById(R.id.tvTimeConsumingStop);
        		TextView tvMealStop = (TextView)ll.findViewById(R.id.tvMealStop);
    			// The stop section shows the second segment of the pair, with the stop city taken
    			// as that segment's departure city. The stop duration comes from stayTime on the
    			// first segment.
    			tvStopCity.setText(tripFlightStop.mdepartureCity);
    			tvStopTime.setText("停留：约" + DateUtils.rebuildFlyTime(tripFlight.stayTime));
        		tvTimeStop.setText(tripFlightStop.mdepartureDate + " " + tripFlightStop.weekDay);				//日期星期
        		tvFlightNoStop.setText(tripFlightStop.mflightNum+" ("+ tripFlightStop.mplaneModel +")");		//航班号加机型
        		tvDepartCityStop.setText(tripFlightStop.mdepartureCity);
            	tvArrivalCityStop.setText(tripFlightStop.marrivalCity);
            	tvDepartAirportStop.setText(tripFlightStop.mdepartureAirport);		//始发机场
            	tvArrivalAirportStop.setText(tripFlightStop.marrivalAirport);		//到达机场
            	tvDepartTimeStop.setText(tripFlightStop.mdepartureTime);				//起飞时间
            	tvArrivalTimeStop.setText(tripFlightStop.marrivalTime);				//降落时间
            	//里程信息
            	tvMileageStop.setText(GlobalContext.noNull(tripFlightStop.tripValue));			//路程
            	tvIntegrationStop.setText(GlobalContext.noNull(tripFlightStop.points));    	//积分
            	tvTimeConsumingStop.setText(DateUtils.rebuildFlyTime(tripFlightStop.mflightTime	));				//总共时间
            	//食物
            	if("1".equals(tripFlightStop.meal)){
            		tvMealStop.setText("有餐食");
            	}else{
            		tvMealStop.setText("无餐食");
            	}

    		}else{
    			// Without a stop, each segment gets its own card. An RT with 2 segments therefore
    			// gives an outbound card and a return card.
    			ll = (LinearLayout)mInflater.inflate(R.layout.schedule_flight_detail_item_layout, null);
    			tripFlight = orderDetail.returnTripFlight[i];
    		}
			ImageView ivGo = (ImageView)ll.findViewById(R.id.ivGo);
			//基本信息区
	        TextView tvTime = (TextView)ll.findViewById(R.id.tvTime);
        	TextView tvFlightNo = (TextView)ll.findViewById(R.id.tvFlightNo);
        	TextView tvDepartCity = (TextView)ll.findViewById(R.id.tvDepartCity);
        	TextView tvDepartAirport = (TextView)ll.findViewById(R.id.tvDepartAirport);
        	TextView tvDepartTime = (TextView)ll.findViewById(R.id.tvDepartTime);
        	TextView tvArrivalCity = (TextView)ll.findViewById(R.id.tvArrivalCity);
        	TextView tvArrivalAirport = (TextView)ll.findViewById(R.id.tvArrivalAirport);
        	TextView tvArrivalTime = (TextView)ll.findViewById(R.id.tvArrivalTime);
        	TextView tvCabin = (TextView)ll.findViewById(R.id.tvCabin);
        	//票面信息
            TextView tvAduPrice = (TextView)ll.findViewById(R.id.tvAduPrice);
            TextView tvAduMachinePrice = (TextView)ll.findViewById(R.id.tvAduMachinePrice);
            TextView tvAduFuelPrice = (TextView)ll.findViewById(R.id.tvAduFuelPrice);
            TextView tvAduOtherPrice = (TextView)ll.findViewById(R.id.tvAduOtherPrice);
            TextView tvAduOtherPriceTitle = (TextView)ll.findViewById(R.id.tvAduOtherPriceTitle);
    		TextView tvChdPrice = (TextView)ll.findViewById(R.id.tvChdPrice);
            TextView tvChdMachinePrice = (TextView)ll.findViewById(R.id.tvChdMachinePrice);
            TextView tvChdFuelPrice = (TextView)ll.findViewById(R.id.tvChdFuelPrice);
            TextView tvChdOtherPrice = (TextView)ll.findViewById(R.id.tvChdOtherPrice);
            TextView tvChdOtherPriceTitle = (TextView)ll.findViewById(R.id.tvChdOtherPriceTitle);
            //里程区
        	TextView tvMileage = (TextView)ll.findViewById(R.id.tvMileage);
        	TextView tvIntegration = (TextView)ll.findViewById(R.id.tvIntegration);
        	TextView tvTimeConsuming = (TextView)ll.findViewById(R.id.tvTimeConsuming);
        	//食物信息
        	TextView tvMeal = (TextView)ll.findViewById(R.id.tvMeal);
        	//改签规则
	        RelativeLayout rlViewReturnRule = (RelativeLayout)ll.findViewById(R.id.rlViewReturnRule);
	        //儿童票
	        LinearLayout llChdPrice  = (LinearLayout)ll.findViewById(R.id.llChdPrice);
	        
        	// With a single card there is no outbound/return distinction, so the direction icon is
        	// hidden.
        	if(size == 1){
        		ivGo.setVisibility(View.GONE);
        	}
        	// The other-tax rows of every card are hidden based only on the first segment's
        	// otherTax being exactly "0".
        	if(orderDetail.returnTripFlight[0].otherTax.equals("0")){
        		tvAduOtherPriceTitle.setVisibility(View.GONE);
        		tvAduOtherPrice.setVisibility(View.GONE);
        		tvChdOtherPriceTitle.setVisibility(View.GONE);
        		tvChdOtherPrice.setVisibility(View.GONE);
        	}
        	
        	tvTime.setText(tripFlight.mdepartureDate + " " + tripFlight.weekDay);				//日期星期
    		tvFlightNo.setText(tripFlight.mflightNum+" ("+ tripFlight.mplaneModel +")");		//航班号加机型
        	tvDepartCity.setText(tripFlight.mdepartureCity);
        	tvArrivalCity.setText(tripFlight.marrivalCity);
        	tvDepartAirport.setText(tripFlight.mdepartureAirport);		//始发机场
        	tvArrivalAirport.setText(tripFlight.marrivalAirport);		//到达机场
        	tvDepartTime.setText(tripFlight.mdepartureTime);				//起飞时间
        	tvArrivalTime.setText(tripFlight.marrivalTime);				//降落时间
        	//舱位信息
        	if(tripFlight.mCabinName != null && !tripFlight.mCabinName.equals("")){
        		// The cabin name is prefixed when present. Otherwise only the cabin code and the
        		// class suffix string are shown.
        		tvCabin.setText( tripFlight.mCabinName+" " +  tripFlight.mcabin + getString(R.string.schedule_class));
        	}else{
        		tvCabin.setText( tripFlight.mcabin + getString(R.string.schedule_class));
        	}
        	// The second card is the return leg and gets the return icon. The first keeps the
        	// layout's default icon.
        	if (i == 1) {//回程显示返程图标
        		ivGo.setBackgroundResource(R.drawable.fan);
        	}
        	//机票票面
        	if(isWithStop){//经停航班，两段价格相加
        		// For a stopover card each price shown is the sum of both segments. For example,
        		// ticket prices "600" and "400" display ￥ followed by the formatted 1000. Taxes
        		// are summed the same way.
        		tvAduPrice.setText("￥"+ addPrice(tripFlight.tktPrice, tripFlightStop.tktPrice));							//成人票面价格
            	tvAduMachinePrice.setText("￥"+ addPrice(tripFlight.maiportTax, tripFlightStop.maiportTax));			//机建
            	tvAduFuelPrice.setText("￥"+ addPrice(tripFlight.mfuelTax, tripFlightStop.mfuelTax));				        //燃油
            	tvAduOtherPrice.setText("￥"+ addPrice(tripFlight.otherTax, tripFlightStop.otherTax));
            	//儿童票面
            	if (tripFlight.childTktPrice != null && !tripFlight.childTktPrice.equals("")) {
            		// The child fields of both segments pass through addPrice. The check above
            		// only covers the first segment's child ticket price.
            		tvChdPrice.setText("￥"+ addPrice(tripFlight.childTktPrice, tripFlightStop.childTktPrice));						//儿童票面价格
                	tvChdMachinePrice.setText("￥"+ addPrice(tripFlight.childMaiportTax, tripFlightStop.childMaiportTax));     	//机建
                	tvChdFuelPrice.setText("￥"+ addPrice(tripFlight.childMfuelTax, tripFlightStop.childMfuelTax));				//燃油
                	tvChdOtherPrice.setText("￥"+ addPrice(tripFlight.childOtherTax, tripFlightStop.childOtherTax));
				}else{
					// Without a child ticket price on the first segment, the whole child price
					// block is hidden.
					llChdPrice.setVisibility(View.GONE);
				}
        	}else{//直飞
        		// A direct card shows the segment's own amounts, each formatted by
        		// getDecimalPreStr.
        		tvAduPrice.setText("￥"+ GlobalContext.getDecimalPreStr(tripFlight.tktPrice));							//成人票面价格
            	tvAduMachinePrice.setText("￥"+ GlobalContext.getDecimalPreStr(tripFlight.maiportTax));			//机建
            	tvAduFuelPrice.setText("￥"+ GlobalContext.getDecimalPreStr(tripFlight.mfuelTax));			       //燃油
            	tvAduOtherPrice.setText("￥"+ GlobalContext.getDecimalPreStr(tripFlight.otherTax));
            	//儿童票面
            	if (tripFlight.childTktPrice != null && !tripFlight.childTktPrice.equals("")) {
            		tvChdPrice.setText("￥"+ GlobalContext.getDecimalPreStr(tripFlight.childTktPrice));						//儿童票面价格
                	tvChdMachinePrice.setText("￥"+ GlobalContext.getDecimalPreStr(tripFlight.childMaiportTax));     	//机建
                	tvChdFuelPrice.setText("￥"+ GlobalContext.getDecimalPreStr(tripFlight.childMfuelTax));				//燃油
                	tvChdOtherPrice.setText("￥"+ GlobalContext.getDecimalPreStr(tripFlight.childOtherTax));
				}else{
					llChdPrice.setVisibility(View.GONE);
				}
        	}
        	
        	//里程信息
        	tvMileage.setText(GlobalContext.noNull(tripFlight.tripValue));			//路程
        	tvIntegration.setText(GlobalContext.noNull(tripFlight.points));    	//积分
        	tvTimeConsuming.setText(DateUtils.rebuildFlyTime(tripFlight.mflightTime	));				//总共时间
        	//食物
        	if(tripFlight.meal == null){
        		// Only the string "1" means a meal is served. Null or any other value shows no
        		// meal.
        		tvMeal.setText("无餐食");
        	}else if(tripFlight.meal.equals("1")){
        		tvMeal.setText("有餐食");
        	}else{
        		tvMeal.setText("无餐食");
        	}
        	
        	//查看改签规则按钮
        	rlViewReturnRule.setTag(tripFlight.changeRule);
        	// The change rule is stored as the button's tag, and the listener reads it back from
        	// v, so each card opens its own segment's rule rather than the last one drawn.
        	rlViewReturnRule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetail.this, RuleView.class);
					intent.putExtra("title", getString(R.string.schedule_return_rule));
					intent.putExtra("context",(String) v.getTag());
					baseStartActivity(intent);
				}
			});
        	
		    // Cards are appended in loop order, before the passenger, contact, receipt and
		    // insurance blocks added below.
		    order_detail_all.addView(ll);
        }
        //乘机人
        initPassenger();
        //联系人
        initContactor();
        //报销人
        if(orderDetail.delivery != null){
        	// The receipt block is drawn only when the order carries a delivery object, because
        	// initBaoXiao reads orderDetail.delivery.type first.
        	initBaoXiao();
        }
        //保险
        initInsure();
        
        
	}

    	
}
