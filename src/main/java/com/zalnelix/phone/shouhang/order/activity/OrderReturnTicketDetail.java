/*
 * Shows a refund application screen for the passengers and segments passed in the intent, and
 * submits the refund in two server round trips. On create it reads the passenger list and the
 * order number. It then fetches the payment record with a GET; on success it fills the payment
 * header, draws one card per distinct cancelled flight segment and one row per passenger with a
 * cancelled segment, and sets up the reason spinner. Submit, or retry once the data has loaded,
 * checks the reason and the rules checkbox, posts every cancelled segment to the refund-rate
 * endpoint, and shows the rates or a review notice in a confirm dialog. Confirming posts the same
 * passenger and segment fields plus the reason text to the cancel endpoint, and a parsed reply of
 * either kind shows a dialog whose OK button goes to Home. The spinner listener keeps
 * return_reason and refundApplyType in step, and the adapter field doubles as the marker that the
 * payment data has loaded.
 */
package com.zalnelix.phone.shouhang.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.activity.RuleView;
import com.zalnelix.phone.shouhang.bean.BaseRequestParams;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripOrder;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripOrderSeg;
import com.zalnelix.phone.shouhang.order.util.OrderRequest;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退票,从退票页面跳过来时获订单信息
 */
public class OrderReturnTicketDetail extends BaseActivity {
	// 退票原因
	private final static String[] card_type = new String[] { "个人原因", "航班变动", "航班延误", "航班取消", "其他原因" };
	/**
	 * Filled by initSpinner from the five card_type reasons. Position 0 (personal reason) is the
	 * only one that sets refundApplyType to "1".
	 */
	@ViewInject(R.id.spinner)
	Spinner spinner;// 请选择退票原因
	@ViewInject(R.id.pay_type_textView)
	TextView pay_type_textView;// 支付类型

	@ViewInject(R.id.pay_state_textView)
	TextView pay_state_textView;// 支付状态

	@ViewInject(R.id.order_num_textView)
	TextView order_num_textView;// 订单号

	@ViewInject(R.id.pay_time_textView)
	TextView pay_time_textView;// 支付时间

	@ViewInject(R.id.passenger_layout)
	LinearLayout passenger_layout;// 乘机人信息

	@ViewInject(R.id.flight_detail_layout)
	LinearLayout flight_detail_layout;// 航班信息

	/**
	 * Checkbox confirming the refund and change rules were read. Both submitClick and
	 * netErrorButtionClick refuse to query rates until it is ticked.
	 */
	@ViewInject(R.id.checkBox1)
	CheckBox checkBox1;

	/**
	 * Free text typed here is joined to the chosen reason in cancelTicket, e.g. reason 航班延误 plus
	 * text "x" becomes "航班延误：x". It is not sent with the rate query.
	 */
	@ViewInject(R.id.reason_autoCompleteTextView)
	AutoCompleteTextView reason_autoCompleteTextView;// 其他原因

	@ViewInject(R.id.submit_button)
	Button submit_button;// 提交

	/**
	 * Covers the content while the payment query runs, and is hidden again on both success and
	 * failure.
	 */
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;// 加载中

	/**
	 * Shown on any request failure or non-1000 answer. Its button either reloads the payment data
	 * or re-runs the rate query, depending on whether the spinner adapter exists yet.
	 */
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;// 网络错误

	@ViewInject(R.id.net_error_button)
	Button net_error_button;

	@ViewInject(R.id.net_error_imageView)
	ImageView net_error_imageView;

	/**
	 * Replaced with the server message when the payment query answers with an error code, and with
	 * no_data_text when the rate query does.
	 */
	@ViewInject(R.id.net_error_text)
	TextView net_error_text;

	/**
	 * Passengers to refund, each with its segs array; only segments whose isCancel is true are
	 * shown or sent. Set once in getIntentInfo and read without a null check by the view builders
	 * and both request builders, so the caller must supply it under "bean".
	 */
	ArrayList<ReturnTripOrder> beans = null;
	/**
	 * Order number from the intent. It is used in the payment-info URL, shown in the header, and
	 * sent as orderNum in both POST requests.
	 */
	private String orderNum = null;
	/**
	 * segIndexStr, flightTypesStr and cabinStr are built in initFlightDetail as semicolon-joined
	 * lists with the trailing separator cut off, e.g. segments 1 and 2 give "1;2". They are only
	 * appended to, never reset, in this class.
	 */
	String segIndexStr = ""; // 退票航班段
	String flightTypesStr = "";// 退票去程还是回程
	/**
	 * Semicolon-joined mTripPassengerCode of each passenger that has at least one cancelled
	 * segment, built by initPassenger.
	 */
	String passengerCodesStr = "";// 退票乘机人标识
	String cabinStr = "";
	OrderRequest orderRequest = null;// 请求
	/**
	 * Text of the chosen reason. It starts as card_type[0], so it already matches refundApplyType
	 * "1" and passes the non-empty check before the spinner listener has fired.
	 */
	private String return_reason = "个人原因"; // 退票原因
	/**
	 * Sent as refundApplyType to both endpoints. getRefundPct also uses it to choose which confirm
	 * text to show.
	 */
	private String refundApplyType = "1";// 个人原因为1,其他原因为0

	/**
	 * Created only in initSpinner, which runs after a 1000 payment answer, so null means the
	 * payment data has not been shown yet.
	 */
	private ArrayAdapter<String> adapter = null;

	CommonDialog dialog = null;

	/**
	 * Views must be injected before any of them is touched. getIntentInfo must run before
	 * initPayDetail because the payment URL and the later requests read orderNum and beans.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_return_ticket_detail);
		ViewUtils.inject(this);
		orderRequest = OrderRequest.getAgency(this);
		getIntentInfo();
		initTitleBackView();
		initHomeBackView();
		initTelView();
		setTitle("申请退票");
		initPayDetail();
	}

	/**
	 * The retry button applies the same checks as submit and then asks for the refund rate again.
	 * If the payment information has not loaded yet, it reloads that instead.
	 */
	@OnClick(R.id.net_error_button)
	public void netErrorButtionClick(View view) {
		// A null adapter works as the load flag because initSpinner runs right after initView, in
		// the same success branch of the payment query.
		if (adapter == null) {// 支付信息未加载成功
			initPayDetail();
			return;
		}
		if (return_reason == null || "".equals(return_reason)) {// 原因为空时
			toastShort("请选择退票原因");
		} else {// 退票原因不为空时
			if (!checkBox1.isChecked()) {// 没勾选退改签说明
				toastShort("请阅读退改签说明注意事项");
			} else {
				// Retrying after a failed cancel also lands here, so the user sees the rate dialog
				// again before the cancel request is re-sent.
				getRefundPct();
			}
		}
	}

	/**
	 * 获取上一个界面传进来的参数
	 */
	@SuppressWarnings("unchecked")
	public void getIntentInfo() {
		// Any exception, such as a ClassCastException when "bean" holds another Serializable type,
		// is swallowed and leaves beans or orderNum null.
		try {
			Intent gintent = getIntent();
			beans = (ArrayList<ReturnTripOrder>) gintent
					.getSerializableExtra("bean");// 退票订单信息
			orderNum = gintent.getStringExtra("orderNum");
		} catch (Exception e) {

		}
	}

	/**
	 * 根据订单号,获取支付信息
	 */
	public void initPayDetail() {
		// MessageFormat fills the pattern's arguments {0} and {1}. A null orderNum becomes an
		// empty argument rather than the text "null".
		String url = UrlString.PAY_INFO;
		try {
			url = MessageFormat.format(url, orderNum == null ? "" : URLEncoder
					.encode(orderNum, "UTF-8"),
					(uid == null ? "" : URLEncoder.encode("", "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run. If it did, the
			// unformatted pattern would be requested.
			e.printStackTrace();
		}
		LogUtils.d("查询支付信息请求：" + url);
		// Timeout argument 20 * 1000 = 20000 ms.
		HttpUtils http = new HttpUtils(20 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the loading view is swapped for the error view, whose button
						// calls initPayDetail again while the adapter is still null.
						loading_layout.setVisibility(View.GONE);
						net_error_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
						// Hiding the error view at start clears the result of a previous failed
						// attempt when the user retries.
						loading_layout.setVisibility(View.VISIBLE);
						net_error_layout.setVisibility(View.GONE);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loading_layout.setVisibility(View.GONE);
						LogUtils.d("查询支付信息结果：" + arg0.result);
						// A null or empty body only hides the loading view and shows nothing else.
						if (arg0.result != null && !arg0.result.equals("")) {
							try {
								logger.e(arg0.result);
								JSONObject jsons = new JSONObject(arg0.result);
								String code = jsons.getString("code");
								// Code "1000" is the success code checked by every reply on this
								// screen. initView must run before initSpinner, since the adapter
								// created there marks the load as done.
								if (code.equals("1000")) {
									initView(jsons.getString("payDate"), jsons
											.getString("payTypeName"), jsons
											.getString("payStatus"));// 初始布局
									initSpinner();
								} else {
									toastShort(jsons.getString("message"));
									net_error_layout
											.setVisibility(View.VISIBLE);
									net_error_text.setText(jsons
											.getString("message"));
								}
							} catch (JSONException e) {
								// Malformed JSON, or a missing code, payDate, payTypeName or
								// payStatus key, lands here and shows the error view.
								e.printStackTrace();
								net_error_layout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * 退票乘机人
	 * */
	private void initPassenger() {
		// For each passenger the inner loop stops at the first segment with isCancel set. A
		// passenger therefore gets at most one row, and its ticket number comes from that first
		// cancelled segment.
		for (int i = 0; i < beans.size(); i++) {
			ReturnTripOrder passenger = beans.get(i);
			for (int j = 0; j < beans.get(i).segs.length; j++) {
				if (beans.get(i).segs[j].isCancel) {
					LinearLayout order_flight_passenger = (LinearLayout) LayoutInflater
							.from(this).inflate(
									R.layout.order_flight_passenger, null);// 初始化乘机人
					LinearLayout order_split_layout = (LinearLayout) LayoutInflater
							.from(this).inflate(R.layout.order_split_layout,
									null);// 分隔线
					TextView passenger_textView = (TextView) order_flight_passenger
							.findViewById(R.id.passenger_textView);// 乘机人姓名
					TextView huzhao_textView = (TextView) order_flight_passenger
							.findViewById(R.id.huzhao_textView);// 乘机人证件信息
					TextView piaohao_textView = (TextView) order_flight_passenger
							.findViewById(R.id.piaohao_textView);// 票号
					// 乘机人信息
					if ("1".equals(passenger.mpassagerType)) {
						// Passenger type "1" is labelled as a child ticket; any other value, null
						// included, is labelled as an adult ticket.
						passenger_textView.setText("乘机人："
								+ passenger.mpassengerSurname + " 儿童票");// 姓名
					} else {
						passenger_textView.setText("乘机人："
								+ passenger.mpassengerSurname + " 成人票");// 姓名

					}
					// mcertType must not be null, since equals is called on it. "I" is shown as an
					// ID card, "P" as a passport, and any other code is shown raw, followed by the
					// number.
					if (passenger.mcertType.equals("I")) {// 身份证
						huzhao_textView.setText("身份证：" + passenger.mcertNo);
					} else if (passenger.mcertType.equals("P")) {// 护照
						huzhao_textView.setText("护照：" + passenger.mcertNo);
					} else {
						huzhao_textView.setText(passenger.mcertType + "："
								+ passenger.mcertNo);// 类别和编号
					}

					piaohao_textView.setText("票    号："
							+ beans.get(i).segs[j].mtktNum);// 票号

					// Each passenger row is followed by a divider, so the list also ends with one.
					passenger_layout.addView(order_flight_passenger);// 添加乘机人
					passenger_layout.addView(order_split_layout);// 添加分割线
					// Codes are collected with a trailing semicolon, e.g. codes A and B give
					// "A;B;". The step after the loop trims this to "A;B".
					passengerCodesStr = passengerCodesStr
							+ passenger.mTripPassengerCode + ";";// 乘机人标识
					break;
				}
			}

		}
		// The trim runs only when at least one code was added, which avoids substring(0, -1) on an
		// empty string.
		if (passengerCodesStr != null && !("".equals(passengerCodesStr))) {
			passengerCodesStr = passengerCodesStr.substring(0,
					passengerCodesStr.length() - 1);
		}

	}

	/**
	 * 初始化航班信息
	 * */
	private void initFlightDetail() {
		// Holds a key for each segment already drawn, so a segment shared by several passengers
		// appears once. Two passengers both cancelling segment index 1 of the same flight type add
		// one card and one entry to each list.
		ArrayList<String> flight = new ArrayList<String>();
		for (int i = 0; i < beans.size(); i++) {
			ReturnTripOrder bean = beans.get(i);
			for (int j = 0; j < bean.segs.length; j++) {
				ReturnTripOrderSeg seg = bean.segs[j];

				// The dedup key is segIndex concatenated with flightType. A segment is drawn only
				// when it is marked isCancel and its key has not been seen.
				if (seg.isCancel
						&& !flight.contains(seg.segIndex + seg.flightType)) {
					// The three lists grow in step, one entry per distinct segment, so entry k in
					// each refers to the same segment.
					segIndexStr = segIndexStr + seg.segIndex + ";";// 退票的航班段
					flightTypesStr = flightTypesStr + seg.flightType + ";";// 退票去程还是回程
					cabinStr = cabinStr + seg.cabin + ";";
					flight.add(seg.segIndex + seg.flightType);// 添加航班不重复添加段回程去程
					LinearLayout order_detail_go = (LinearLayout) LayoutInflater
							.from(this).inflate(
									R.layout.order_detail_qu, null);// 初始化航班
					LinearLayout order_detail_item = (LinearLayout) LayoutInflater
							.from(this).inflate(
									R.layout.order_return_flight_item, null);
					LinearLayout order_split_layout = (LinearLayout) LayoutInflater
							.from(this).inflate(R.layout.order_split_layout,
									null);// 分隔线
					ImageView qu_imageView = (ImageView) order_detail_item
							.findViewById(R.id.ivGo);// 去 回
					TextView time_textView = (TextView) order_detail_item
							.findViewById(R.id.tvTime);// 日期时间
					TextView from_textView = (TextView) order_detail_item
							.findViewById(R.id.from_textView);// 出发城市
					TextView from_airport_textView = (TextView) order_detail_item
							.findViewById(R.id.from_airport_textView);// 出发机场
					TextView from_time_textView = (TextView) order_detail_item
							.findViewById(R.id.from_time_textView);// 出发时间
					TextView to_textView = (TextView) order_detail_item
							.findViewById(R.id.to_textView);// 到达城市
					TextView to_airport_textView = (TextView) order_detail_item
							.findViewById(R.id.to_airport_textView);// 到达机场
					TextView to_time_textView = (TextView) order_detail_item
							.findViewById(R.id.to_time_textView);// 到达时间
					TextView tvFlightNo = (TextView) order_detail_item
							.findViewById(R.id.tvFlightNo);// 航班号
					TextView cang_textView = (TextView) order_detail_item
							.findViewById(R.id.cang_textView);// 舱位和座位
					TextView tvTktPrice = (TextView) order_detail_item
							.findViewById(R.id.tvTktPrice);// 票价
					TextView tvAirportTax = (TextView) order_detail_item
							.findViewById(R.id.tvAirportTax);// 机建
					TextView tvFuelTax = (TextView) order_detail_item
							.findViewById(R.id.tvFuelTax);// 燃油
					TextView tvOtherTaxTitle = (TextView) order_detail_item
							.findViewById(R.id.tvOtherTaxTitle);// 其他 标题
					TextView tvOtherTax = (TextView) order_detail_item
							.findViewById(R.id.tvOtherTax);// 其他
					RelativeLayout tui_layout = (RelativeLayout) order_detail_item
							.findViewById(R.id.tui_layout);// 退改签条件
					// The outbound/return image is always hidden on this screen.
					qu_imageView.setVisibility(View.GONE);
					// 航班信息
					time_textView.setText(seg.takeoffDate);// 日期
					tvFlightNo.setText(seg.flightNum);// 航班号
					from_textView.setText(seg.depCity);// 出发城市
					from_airport_textView.setText(seg.depAir);// 出发机场
					from_time_textView.setText(seg.takeoffTime);// 出发时间
					to_textView.setText(seg.arriCity);// 目的地城市
					to_airport_textView.setText(seg.arriAir);// 目的地机场
					to_time_textView.setText(seg.arriTime);// 目的地时间
					// The cabin line reads seat class, a space, the cabin, then the schedule_class
					// string resource.
					cang_textView.setText(new StringBuilder().append(
							seg.seatClass).append(" ").append(seg.cabin)
							.append(this
									.getString(R.string.schedule_class))
							.toString());
					tvTktPrice.setText("￥" + seg.tktPrice);// 票面价
					tvAirportTax.setText("￥" + seg.airportTax);// 机场税
					tvFuelTax.setText("￥" + seg.fuelTax);// 燃油费
					// When otherTax is null or empty, both its title and its value are hidden.
					// Otherwise only the value is set, and the title keeps its layout text.
					if (seg.otherTax == null || seg.otherTax.equals("")) {// 当没有返回其它费用时
						tvOtherTaxTitle.setVisibility(View.GONE);
						tvOtherTax.setVisibility(View.GONE);
					} else {
						tvOtherTax.setText("￥" + seg.otherTax);// 其他
					}

					// 退改签条件布局
					tui_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 退改规则
							Intent intent = new Intent(
									OrderReturnTicketDetail.this,
									RuleView.class);
							// Each card's rules area opens RuleView with that card's own chgRule,
							// captured from seg when the card is built.
							intent.putExtra("title", "退改签条件");
							intent.putExtra("context", seg.chgRule);
							baseStartActivity(intent);
						}
					});
					// The item is wrapped in a freshly inflated order_detail_qu container, then
					// added to flight_detail_layout followed by a divider.
					order_detail_go.addView(order_detail_item);// 添加航班

					flight_detail_layout.addView(order_detail_go);// 航班
					flight_detail_layout.addView(order_split_layout);// 添加航班分隔线
				}
			}
		}
		// Each list loses its last semicolon only if something was appended, e.g. "1;2;" becomes
		// "1;2".
		if (segIndexStr != null && !("".equals(segIndexStr))) {
			segIndexStr = segIndexStr.substring(0, segIndexStr.length() - 1);
		}
		if (flightTypesStr != null && !("".equals(flightTypesStr))) {
			flightTypesStr = flightTypesStr.substring(0,
					flightTypesStr.length() - 1);
		}
		if (cabinStr != null && !("".equals(cabinStr))) {
			cabinStr = cabinStr.substring(0, cabinStr.length() - 1);// 机票类别
		}
	}

	/**
	 * 初始化界面
	 * */
	private void initView(String payDate, String payType, String payStatus) {

		// Maps payStatus codes 0 to 6 to display text. Any other code makes get return null, and
		// the label then reads "支付状态：null".
		HashMap<String, String> payStateMap = new HashMap<String, String>();
		payStateMap.put("0", "未支付");
		payStateMap.put("1", "用户已支付");
		payStateMap.put("2", "用户支付失败");
		payStateMap.put("3", "已支付给出票接口");
		payStateMap.put("4", "支付给出票接口成功");
		payStateMap.put("5", "支付给出票接口失败");
		payStateMap.put("6", "支付给出票接口部分成功部分失败");

		order_num_textView.setText("支付订单：" + orderNum);// 订单号
		pay_time_textView.setText("支付时间：" + payDate);// 支付时间
		pay_type_textView.setText("支付类型：" + payType);// 支付类型
		pay_state_textView.setText("支付状态：" + payStateMap.get(payStatus));// 支付状态

		// Flights are drawn before passengers. Both methods loop over beans and append into their
		// own layouts and string fields.
		initFlightDetail();
		initPassenger();
	}

	/**
	 * 初始化下拉
	 * */
	private void initSpinner() {
		// Adapter over card_type, with separate layouts for the closed spinner and its dropdown.
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				card_type);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		// 默认选中第一项并添加Spinner事件监听
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position is used directly as the card_type index, so the adapter and the
				// array must keep the same order. Position 0 sets refundApplyType "1"; positions 1
				// to 4 set "0".
				return_reason = card_type[arg2];// 退票原因
				if (arg2 == 0) {
					refundApplyType = "1";
				} else {
					refundApplyType = "0";
				}
			}

			// Nothing is reset when the selection clears, so the last reason and type stay in
			// effect.
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Same checks as the retry button, without the adapter test. The rate query must succeed and
	 * its dialog be confirmed before cancelTicket runs.
	 */
	@OnClick(R.id.submit_button)
	public void submitClick(View view) {
		if (return_reason == null || "".equals(return_reason)) {// 原因为空时
			toastShort("请选择退票原因");
		} else {// 退票原因不为空时
			if (!checkBox1.isChecked()) {// 没勾选退改签说明
				toastShort("请阅读退改签说明注意事项");
			} else {
				getRefundPct();
			}
		}
	}

	/**
	 * 退票操作
	 * */
	public void cancelTicket() {
		// Builds the reason text: the chosen reason alone, or the reason, a full-width colon and
		// the typed detail.
		String refundApplyDetail = reason_autoCompleteTextView.getText()
				.toString();
		if (refundApplyDetail != null && !refundApplyDetail.equals("")) {
			refundApplyDetail = return_reason + "：" + refundApplyDetail;// 填写了详细原因
		} else {
			refundApplyDetail = return_reason;// 只有选择的退票原因
		}
		String url = UrlString.CANCEL_TICKET;

		// Timeout argument 500 * 1000 = 500000 ms, much longer than the 20000 ms used by the two
		// queries.
		HttpUtils http = new HttpUtils(500 * 1000);
		// All fields in this method go into the POST body of the cancel request.
		BaseRequestParams params = new BaseRequestParams(this);
		try {
			params.addBodyParameter("orderNum", orderNum);
			params.addBodyParameter("memberId", uid);
			params.addBodyParameter("refundApplyType", refundApplyType);// 退款原因
			// Free-text fields (reason, surname, airports, status, seat class, cities, rules) are
			// URL-encoded before being added here, while getRefundPct sends the same fields
			// unencoded. Codes, dates and numbers go as they are. URLEncoder.encode throws
			// NullPointerException on null, so each encoded field must be non-null.
			params.addBodyParameter("refundApplyDetail",
					URLEncoder.encode(refundApplyDetail, "UTF-8"));// 理由

			LogUtils.d("orderNum：" + orderNum);
			LogUtils.d("memberId：" + uid);
			LogUtils.d("refundApplyType：" + refundApplyType);
			LogUtils.d("refundApplyDetail：" + refundApplyDetail);
			LogUtils.d("编码后的refundApplyDetail："
					+ URLEncoder.encode(refundApplyDetail, "UTF-8"));

			// 遍历乘机人
			for (int i = 0; i < beans.size(); i++) {
				// i is the passenger's position in beans and j the segment's position in segs, so
				// indices can have gaps: if passenger 1 has no cancelled segment, the body holds
				// passengers[0] and passengers[2]. Passenger fields are added again for each
				// further cancelled segment of the same passenger.
				ReturnTripOrder passenger = beans.get(i);
				// 存放行程信息
				for (int j = 0; j < beans.get(i).segs.length; j++) {
					ReturnTripOrderSeg orderSeg = beans.get(i).segs[j];// 获得乘机人的订单航班信息
					if (orderSeg.isCancel) {// 如果航班能退票(表示要退)
						// 乘机人
						params.addBodyParameter("passengers[" + i
								+ "].mpassengerSurname", URLEncoder.encode(
								passenger.mpassengerSurname, "UTF-8"));// 姓名
						params.addBodyParameter("passengers[" + i
								+ "].mpassagerType", passenger.mpassagerType);// 类型
						params.addBodyParameter("passengers[" + i
								+ "].mTripPassengerCode",
								passenger.mTripPassengerCode);// 乘机人表识
						params.addBodyParameter("passengers[" + i
								+ "].mcertType", passenger.mcertType);// 证件类型
						params.addBodyParameter("passengers[" + i
								+ "].mcertNo", passenger.mcertNo);
						// 行程信息
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].flightCode", orderSeg.flightCode);

						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].mtktNum", orderSeg.mtktNum);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].flightNum", orderSeg.flightNum);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].takeoffDate", orderSeg.takeoffDate);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].takeoffTime", orderSeg.takeoffTime);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].depAir", URLEncoder.encode(
								orderSeg.depAir, "UTF-8"));
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].arriAir", URLEncoder.encode(
								orderSeg.arriAir, "UTF-8"));
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].currencyType", orderSeg.currencyType);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].tktPrice", orderSeg.tktPrice);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].segStatus", URLEncoder.encode(
								orderSeg.segStatus, "UTF-8"));
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].segStatusInt", orderSeg.segStatusInt);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].segIndex", orderSeg.segIndex);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].flightType", orderSeg.flightType);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].seatClass", URLEncoder.encode(
								orderSeg.seatClass, "UTF-8"));
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].depCity", URLEncoder.encode(
								orderSeg.depCity, "UTF-8"));
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].arriCity", URLEncoder.encode(
								orderSeg.arriCity, "UTF-8"));
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].arriDate", orderSeg.arriDate);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].arriTime", orderSeg.arriTime);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].chgRule", URLEncoder.encode(
								orderSeg.chgRule, "UTF-8"));
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].cabin", orderSeg.cabin);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].pnr", orderSeg.pnr);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].isRefund", orderSeg.isRefund);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].isChange", orderSeg.isChange);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].planeModel", orderSeg.planeModel);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].depAirCode", orderSeg.depAirCode);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].arriAirCode", orderSeg.arriAirCode);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].airportTax", orderSeg.airportTax);
						params.addBodyParameter("passengers[" + i + "].segs["
								+ j + "].fuelTax", orderSeg.fuelTax);

						// The debug log echoes the unencoded value of every field just added.
						LogUtils.d("passengers[" + i + "].mpassengerSurname："
								+ passenger.mpassengerSurname);
						LogUtils.d("passengers[" + i + "].mpassagerType："
								+ passenger.mpassagerType);// 类型
						LogUtils.d("passengers[" + i + "].mTripPassengerCode："
								+ passenger.mTripPassengerCode);
						LogUtils.d("passengers[" + i + "].mcertType："
								+ passenger.mcertType);
						LogUtils.d("passengers[" + i + "].mcertNo："
								+ passenger.mcertNo);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].mtktNum：" + orderSeg.mtktNum);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].flightCode：" + orderSeg.flightCode);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].flightNum：" + orderSeg.flightNum);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].takeoffDate：" + orderSeg.takeoffDate);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].takeoffTime：" + orderSeg.takeoffTime);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].depAir：" + orderSeg.depAir);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].arriAir：" + orderSeg.arriAir);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].currencyType：" + orderSeg.currencyType);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].tktPrice：" + orderSeg.tktPrice);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].segStatus：" + orderSeg.segStatus);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].segStatusInt：" + orderSeg.segStatusInt);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].segIndex：" + orderSeg.segIndex);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].flightType：" + orderSeg.flightType);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].seatClass：" + orderSeg.seatClass);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].depCity：" + orderSeg.depCity);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].arriCity：" + orderSeg.arriCity);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].arriDate：" + orderSeg.arriDate);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].arriTime：" + orderSeg.arriTime);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].chgRule：" + orderSeg.chgRule);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].cabin：" + orderSeg.cabin);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].pnr：" + orderSeg.pnr);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].isRefund：" + orderSeg.isRefund);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].isChange：" + orderSeg.isChange);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].planeModel：" + orderSeg.planeModel);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].depAirCode：" + orderSeg.depAirCode);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].arriAirCode：" + orderSeg.arriAirCode);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].airportTax：" + orderSeg.airportTax);
						LogUtils.d("passengers[" + i + "].segs[" + j
								+ "].fuelTax：" + orderSeg.fuelTax);
					}
				}
			}
		} catch (UnsupportedEncodingException e1) {
			// Java always supports UTF-8, so this is not expected to run. If it did, the request
			// would go out with only the fields added before the throw.
			e1.printStackTrace();
		}
		// The request is sent even when no segment is cancelled, carrying only the order, member
		// and reason fields.
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only the error view is shown. Its retry path goes through
				// getRefundPct again rather than straight to cancelTicket.
				hideProgressDialog();
				net_error_layout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onStart() {
				// A progress dialog is shown while the cancel request runs and is closed in both
				// onFailure and onSuccess.
				showProgressDialog("正在退票，请稍后");
				net_error_layout.setVisibility(View.GONE);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				hideProgressDialog();
				LogUtils.d("退票结果:" + arg0.result);
				if (arg0.result != null && !arg0.result.equals("")) {
					try {
						JSONObject jsons = new JSONObject(arg0.result);
						String code = jsons.getString("code");
						// Success and any other code both show a dialog titled return_tic whose OK
						// button returns to Home; only the message differs.
						if ("1000".equals(code)) {// 1000：操作成功
							dialogShowRemind(R.string.return_tic, "操作成功",
									R.string.ok, 0,
									new DialogInterface.OnClickListener() {// 确定按钮监听

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													OrderReturnTicketDetail.this,
													Home.class);
											// If Home is already in the task,
											// FLAG_ACTIVITY_CLEAR_TOP finishes the activities
											// above it, this one included.
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}
									}, null);

						} else {
							dialogShowRemind(R.string.return_tic, jsons
									.getString("message"), R.string.ok, 0,
									new DialogInterface.OnClickListener() {// 确定按钮监听

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													OrderReturnTicketDetail.this,
													Home.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}
									}, null);
						}
					} catch (JSONException e1) {
						// A malformed reply is only logged and leaves the screen as it was; the
						// progress dialog has already been closed.
						e1.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 获取退票费率
	 * */
	public void getRefundPct() {
		// Posts the order number, refundApplyType and every cancelled segment in the same indexed
		// layout as cancelTicket. Unlike cancelTicket, it sends no URL-encoding, no memberId and
		// no reason text.
		String url = UrlString.RETURN_TICKET_PCT;
		BaseRequestParams params = new BaseRequestParams(this);
		params.addBodyParameter("orderNum", orderNum);
		params.addBodyParameter("refundApplyType", refundApplyType);// 退款原因

		LogUtils.d("orderNum：" + orderNum);
		LogUtils.d("refundApplyType：" + refundApplyType);
		// 遍历乘机人
		for (int i = 0; i < beans.size(); i++) {
			ReturnTripOrder passenger = beans.get(i);
			// 存放行程信息
			for (int j = 0; j < beans.get(i).segs.length; j++) {
				ReturnTripOrderSeg orderSeg = beans.get(i).segs[j];// 获得乘机人的订单航班信息
				if (orderSeg.isCancel) {// 如果航班能退票(表示要退)
					// 乘机人
					params.addBodyParameter("passengers[" + i
							+ "].mpassengerSurname", passenger.mpassengerSurname);// 姓名
					params.addBodyParameter("passengers[" + i
							+ "].mpassagerType", passenger.mpassagerType);// 类型
					params.addBodyParameter("passengers[" + i
							+ "].mTripPassengerCode",
							passenger.mTripPassengerCode);// 乘机人表识
					params.addBodyParameter("passengers[" + i + "].mcertType",
							passenger.mcertType);// 证件类型
					params.addBodyParameter("passengers[" + i + "].mcertNo",
							passenger.mcertNo);
					// 行程信息
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].mtktNum", orderSeg.mtktNum);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].flightCode", orderSeg.flightCode);

					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].flightNum", orderSeg.flightNum);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].takeoffDate", orderSeg.takeoffDate);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].takeoffTime", orderSeg.takeoffTime);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].depAir", orderSeg.depAir);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].arriAir", orderSeg.arriAir);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].currencyType", orderSeg.currencyType);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].tktPrice", orderSeg.tktPrice);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].segStatus", orderSeg.segStatus);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].segStatusInt", orderSeg.segStatusInt);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].segIndex", orderSeg.segIndex);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].flightType", orderSeg.flightType);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].seatClass", orderSeg.seatClass);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].depCity", orderSeg.depCity);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].arriCity", orderSeg.arriCity);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].arriDate", orderSeg.arriDate);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].arriTime", orderSeg.arriTime);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].chgRule", orderSeg.chgRule);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].cabin", orderSeg.cabin);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].pnr", orderSeg.pnr);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].isRefund", orderSeg.isRefund);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].isChange", orderSeg.isChange);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].planeModel", orderSeg.planeModel);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].depAirCode", orderSeg.depAirCode);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].arriAirCode", orderSeg.arriAirCode);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].airportTax", orderSeg.airportTax);
					params.addBodyParameter("passengers[" + i + "].segs[" + j
							+ "].fuelTax", orderSeg.fuelTax);

					LogUtils.d("passengers[" + i + "].mpassengerSurname："
							+ passenger.mpassengerSurname);
					LogUtils.d("passengers[" + i + "].mpassagerType："
							+ passenger.mpassagerType);// 类型
					LogUtils.d("passengers[" + i + "].mTripPassengerCode："
							+ passenger.mTripPassengerCode);
					LogUtils.d("passengers[" + i + "].mcertType："
							+ passenger.mcertType);
					LogUtils.d("passengers[" + i + "].mcertNo："
							+ passenger.mcertNo);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].mtktNum："
							+ orderSeg.mtktNum);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].flightCode：" + orderSeg.flightCode);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].flightNum：" + orderSeg.flightNum);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].takeoffDate：" + orderSeg.takeoffDate);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].takeoffTime：" + orderSeg.takeoffTime);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].depAir："
							+ orderSeg.depAir);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].arriAir："
							+ orderSeg.arriAir);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].currencyType：" + orderSeg.currencyType);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].tktPrice："
							+ orderSeg.tktPrice);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].segStatus："
							+ orderSeg.segStatus);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].segStatusInt：" + orderSeg.segStatusInt);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].segIndex："
							+ orderSeg.segIndex);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].flightType：" + orderSeg.flightType);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].seatClass：" + orderSeg.seatClass);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].depCity："
							+ orderSeg.depCity);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].arriCity：" + orderSeg.arriCity);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].arriDate：" + orderSeg.arriDate);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].arriTime：" + orderSeg.arriTime);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].chgRule："
							+ orderSeg.chgRule);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].cabin："
							+ orderSeg.cabin);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].pnr："
							+ orderSeg.pnr);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].isRefund：" + orderSeg.isRefund);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].isChange：" + orderSeg.isChange);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].planeModel：" + orderSeg.planeModel);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].depAirCode：" + orderSeg.depAirCode);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].arriAirCode：" + orderSeg.arriAirCode);
					LogUtils.d("passengers[" + i + "].segs[" + j
							+ "].airportTax：" + orderSeg.airportTax);
					LogUtils.d("passengers[" + i + "].segs[" + j + "].fuelTax："
							+ orderSeg.fuelTax);
				}
			}
		}
		LogUtils.d("查询退票费率请求：" + url);
		// Timeout argument 20 * 1000 = 20000 ms.
		HttpUtils http = new HttpUtils(20 * 1000);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideProgressDialog();
						net_error_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
						// Hiding the error view here clears a previous failure when the request is
						// retried.
						showProgressDialog("正在加载，请稍后");
						net_error_layout.setVisibility(View.GONE);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						hideProgressDialog();
						LogUtils.d("查询退票费率结果：" + arg0.result);
						if (arg0.result != null && !arg0.result.equals("")) {
							try {
								JSONObject jsons = new JSONObject(arg0.result);
								String code = jsons.getString("code");
								if ("1000".equals(code)) {// 1000：成功
									// 获取退改签费率
									JSONArray refundPct = jsons
											.getJSONArray("refundPct");
									// refundPct is a JSON array of strings joined with a
									// full-width semicolon: ["a","b","c"] gives "a；b；c", and an
									// empty array gives an empty message.
									String temprefundPct = "";
									// 当有多个退票费率时,用分号分开
									for (int i = 0; i < refundPct.length(); i++) {
										String refundPctStr = refundPct
												.getString(i);
										if (i == 0) {
											temprefundPct += refundPctStr;
										} else {
											temprefundPct = temprefundPct
													+ "；" + refundPctStr;// 退票费率
										}
									}
									// A personal reason (type "1") shows the joined rates. Any
									// other reason shows a fixed notice that the request will be
									// reviewed and that the fee is waived for irregular flights.
									// In either dialog the confirm button closes it and calls
									// cancelTicket; the negative button gets no listener here.
									if (refundApplyType.equals("1")) {// 为个人原因
										dialogShowRemind(return_reason,
												temprefundPct, "确定", "取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														cancelTicket();
													}
												}, null);
									} else {
										dialogShowRemind(
												return_reason,
												"我公司将进行审核，若不正常航班退票，将免收退票手续费",
												"确定", "取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														cancelTicket();
													}
												}, null);
									}

								} else {
									// A non-1000 code shows the message as a toast and the error
									// view with no_data_text. Retry then re-runs the checks and
									// this query.
									toastShort(jsons.getString("message"));
									net_error_layout
											.setVisibility(View.VISIBLE);
									net_error_text
											.setText(R.string.no_data_text);
								}
							} catch (JSONException e) {
								// A bad reply, including a missing refundPct key, is only logged;
								// the progress dialog has already been closed.
								e.printStackTrace();
							}
						}
					}
				});
	}
}
