/*
 * Runs the payment step for a flight order. It either books the order itself, from extras sent by
 * the flight booking flow, or shows an order that already exists, and then offers the payment
 * channels the server enables. In the booking flow (from equals "FlightDetailPage"), initView
 * calls bookFlight. A successful booking stores the order number, total and status and calls
 * CheckTime, which on code "1000" calls queryPayType; the other flow calls queryPayType directly.
 * A channel tap goes through savePayResult, which records the attempt on the server and then,
 * chosen by nowPay, fetches that channel's signature or ticket and hands it to the channel's SDK.
 * Results come back through mHandler (Alipay SDK), the handler from createHandler (payType 4) or
 * onActivityResult (UnionPay plugin), and a finishing outcome opens OrderPayResult with the shared
 * order number and phone.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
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
import com.zalnelix.phone.shouhang.bean.BaseRequestParams;
import com.zalnelix.phone.shouhang.order.activity.OrderDetail;
import com.zalnelix.phone.shouhang.order.activity.OrderPayResult;
import com.zalnelix.phone.shouhang.order.activity.OrderPayWebView;
import com.zalnelix.phone.shouhang.order.bean.Delivery;
import com.zalnelix.phone.shouhang.order.bean.PayOrder;
import com.zalnelix.phone.shouhang.order.util.BaseHelper;
import com.zalnelix.phone.shouhang.order.util.MobileSecurePayer;
import com.zalnelix.phone.shouhang.order.util.Rsa;
import com.zalnelix.phone.shouhang.schedule.bean.Constants;
import com.zalnelix.phone.shouhang.schedule.util.JsonUtils;
import com.zalnelix.phone.shouhang.user.bean.ContactorBean;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.Result;
import com.zalnelix.phone.shouhang.util.URLConfig;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.util.WeiXinUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses uid, AUTH_INFO, WX_PAY_SIGN, activity and the dialog, toast, progress and title helpers
 * without declaring them, so they are inherited.
 */
public class WinOrderPayMode extends BaseActivity {

	/**
	 * Order number from the mtripNum extra or, in the booking flow, from the orderNo of the
	 * bookFlight response; it is sent with every payment request and every result screen.
	 */
	String mtripNum;
	/**
	 * mtotalMoney is shown after "合计 ￥" and sent with the UnionPay ticket request; morderStatus is
	 * a key into GlobalContext's orderStateMap for the status label.
	 */
	String mtotalMoney,morderStatus;

	/**
	 * savePayResult uses this phone as the id when no member is logged in, and it is passed on to
	 * OrderPayResult and the WeChat extData.
	 */
	String phone;
	/**
	 * Filled by getAlpayConvig from rsaAlipayPublic and handed to Result in mHandler; it stays
	 * null until that request succeeds.
	 */
	String publicKey;// 支付宝快捷配置

	@ViewInject(R.id.price_textView)
	TextView price_textView; //订单价格
	
	@ViewInject(R.id.num_textView)
	TextView num_textView;//订单编号
	
	@ViewInject(R.id.state_textView)
	TextView state_textView;//订单状态
	
	/**
	 * Shown while requests run and hidden again by their callbacks.
	 */
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	
	@ViewInject(R.id.order_layout)
	RelativeLayout order_layout;
	
	/**
	 * Shown when booking or the time check fails; net_error_text carries the server message of a
	 * rejected booking.
	 */
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	
	@ViewInject(R.id.net_error_button)
	Button net_error_button;
	
	@ViewInject(R.id.net_error_text)
	TextView net_error_text;

	/**
	 * The channel rows; queryPayType hides each row whose letter is missing from the server's pay
	 * type string.
	 */
	@ViewInject(R.id.zhifubao_app_layout)
	RelativeLayout zhifubao_app_layout;
	
	@ViewInject(R.id.zhifubao_layout)
	RelativeLayout zhifubao_layout;
	
	@ViewInject(R.id.bank_layout)
	RelativeLayout bank_layout;
	
	@ViewInject(R.id.lianlian_layout)
	RelativeLayout lianlian_layout;
	
	
	@ViewInject(R.id.wei_xin_layout)
	RelativeLayout rlWeiXinPay;
	
	private WeiXinUtils weiXinUtils;
	
	/**
	 * The what value for Alipay results posted to mHandler; mHandler ignores any other value.
	 */
	private static final int RQF_PAY = 1000;
	
	/**
	 * pid and wincode come straight from the extras and are sent as productID and winCode by
	 * bookFlight.
	 */
	private String pid;
	
	private String wincode;

	/**
	 * Built during field initialisation, so it exists before onCreate; lianlianPay hands it to
	 * MobileSecurePayer together with what 1, the only case it handles.
	 */
	private Handler mHandlerPay = createHandler(); // 连连支付结果句柄

	/**** 银联 start ****/

	private Handler mHandler2 = null; // 银联
	/**
	 * Progress dialog for the UnionPay ticket request: created in onStart of bankWaterNum and
	 * dismissed on success, on failure or in onPause.
	 */
	private ProgressDialog mLoadingDialog = null;
	/**** 银联 end ****/

	private int nowPay = 1;// 1:支付宝,2:银联,3:微信,4:连连

	private String mMode = "00";//生产环境""00",测试环境"01"

	/**
	 * Coupon flag and count come from the booking extras; couponCount is sent only when useCoupon
	 * is true.
	 */
	private boolean useCoupon = false;
	private int useCouponCount = 0;	//使用的优惠券张数

	/**
	 * Only the value "FlightDetailPage" turns on the booking flow, the confirmation before leaving
	 * and the booking retry.
	 */
	private String from;

	/**
	 * Kept so initView can read the booking extras after getIntentInfo has run.
	 */
	private Intent gIntent;

	/**
	 * Letters taken from the first constants entry of the pay type query, for example "aw".
	 */
	private String payType;

	/**
	 * Return codes of UPPayAssistEx.startPay that bankWaterNum compares against; either of the two
	 * non-zero codes brings up the install prompt.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1; // 没有安装插件
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NEED_UPGRADE = 2; // 插件需要升级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be injected before initView touches them, and getIntentInfo must run before
		// initView because initView branches on from and reads gIntent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_mode);
		ViewUtils.inject(this);
		initTelView();
		setTitle("支付方式");
		getIntentInfo();
		initView();
	}

	private void initView() {

		// Booking flow: the order does not exist yet, so both title buttons ask for confirmation
		// before leaving, and the order is created below.
		if (from != null && from.equals("FlightDetailPage")) {
			// 标题左侧的返回
			this.initTitleBackView(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Confirming opens FlightBookingPage with FLAG_ACTIVITY_CLEAR_TOP, which
					// removes the activities above that page, this one included, when it is
					// already in the task; the null second listener makes cancel just close the
					// dialog.
					dialogShowRemind(R.string.remind, R.string.schedule_pay_warn, R.string.ok,
							R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(WinOrderPayMode.this, FlightBookingPage.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									dialog.dismiss();
								}
							},null);
				}
			});

			// 标题右侧的按钮
			this.initHomeBackView(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogShowRemind(R.string.remind, R.string.schedule_pay_warn, R.string.ok,
							R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The same confirmation, but the home button goes to Home
									// instead of the booking page.
									Intent intent = new Intent(activity, Home.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									dialog.dismiss();
								}
							},null);
				}
			});

			// The booking extras are read only in this flow; bookFlight and netErrorClick depend
			// on them, so they stay null in the other flow.
			uniqueCode = gIntent.getStringExtra("uniqueCode");
			passengersJson = gIntent.getStringExtra("passengersJson");
			orgCode = gIntent.getStringExtra("orgCode");
			dstCode = gIntent.getStringExtra("dstCode");
			seatClass = gIntent.getStringExtra("seatClass");
			useCoupon = gIntent.getBooleanExtra("useCoupon", false);
			useCouponCount = gIntent.getIntExtra("useCouponCount", 0);
			childAsAdult = gIntent.getStringExtra("childAsAdult");
			contactorBean = (ContactorBean) gIntent.getSerializableExtra("contactorBean");
			deliveryInfo = (Delivery) gIntent.getSerializableExtra("deliveryInfo");
			isInter = gIntent.getBooleanExtra("isInter", false);

			// The order panel appears before any order number exists; bookFlight fills its labels
			// when the booking succeeds.
			order_layout.setVisibility(View.VISIBLE);
			bookFlight();
		}else{
			// 标题左侧的返回
			this.initTitleBackView();

			// 标题右侧的按钮
			this.initHomeBackView();

			// Existing order: all three labels come from the extras, so mtotalMoney "1280" shows
			// as "合计 ￥1280".
			price_textView.setText("合计 ￥" + mtotalMoney);
			state_textView.setText("订单状态："+GlobalContext.getInstance().orderStateMap.get(morderStatus));//订单状态
		    num_textView.setText("订单编号："+mtripNum);//订单编号
		    
		    // The loading layout stays visible until queryPayType's callback hides it.
		    loading_layout.setVisibility(View.VISIBLE);
		    queryPayType();
		}
	}

	@OnClick(R.id.zhifubao_layout)
	public void zhiFuClick(View v) {
		// This row skips savePayResult and opens OrderPayWebView with payPath "web", so no payment
		// attempt is recorded from here.
		Intent intent = new Intent(WinOrderPayMode.this, OrderPayWebView.class);
		intent.putExtra("mtotalMoney", mtotalMoney);
		intent.putExtra("mtripNum", mtripNum);
		intent.putExtra("phone", phone);
		intent.putExtra("payPath", "web");
		baseStartActivity(intent);
	}


	@OnClick(R.id.order_click_layout)
	public void viewOrderClick(View v) {
		// In the booking flow mtripNum is null until bookFlight succeeds, so a tap before then
		// does nothing.
		if(mtripNum != null){
		    Intent intent = new Intent(WinOrderPayMode.this, OrderDetail.class);
		    intent.putExtra("orderNum", mtripNum);
		    baseStartActivity(intent);
		}
	}

	/** 连连支付 **/
	private void lianlianPay(){
		// Fetches a signed order for channel 4 and passes it to MobileSecurePayer; the URL adds
		// the order number, the inherited uid and the device ID as auth.ClientToken.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String	url = UrlString.LIANLIANSIGN;
		// The connection timeout is 500000 here, against 20000 for the other requests in this
		// class.
		HttpUtils  http = new HttpUtils(500000);
		url = url+"&orderNum="+mtripNum+"&memberId="+uid+"&auth.ClientToken="+tm.getDeviceId();
		LogUtils.e(url);
		http.send(HttpRequest.HttpMethod.GET,
				url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException arg0,
										  String arg1) {
						hideProgressDialog();
						toastShort("获取签名失败，请重新尝试");
					}
					@Override
					public void onStart() {
						showProgressDialog("正在获取签名，请稍后");
						net_error_layout.setVisibility(View.GONE);
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgressDialog();
						PayOrder order = new PayOrder();
						try {
							JSONObject jsmain = new JSONObject(responseInfo.result);
							// Any code other than "1000" stops before the order is built.
							if(!jsmain.getString("code").equals("1000")){
								toastShort("获取签名失败");
								return;
							}
							LogUtils.d("签名"+responseInfo.result);
							// getString throws JSONException when any of these keys is missing;
							// control then goes to the catch below and the payment stops.
							order.setBusi_partner(jsmain.getString("busi_partner"));
							order.setNo_order(jsmain.getString("no_order"));
							order.setDt_order(jsmain.getString("dt_order"));
							order.setName_goods(jsmain.getString("name_goods"));
							order.setNotify_url(jsmain.getString("notify_url"));
							order.setSign_type(jsmain.getString("sign_type"));
							order.setMoney_order(jsmain.getString("money_order"));
							order.setRisk_item(jsmain.getString("risk_item"));
							order.setOid_partner(jsmain.getString("oid_partner"));
							String sign = Rsa.sign(BaseHelper.sortParam(order),"YOUR_RSA_PRIVATE_KEY");
							LogUtils.e("sign"+sign);
							// 实际使用服务端返回的签名
							order.setSign(jsmain.getString("sign"));
						} catch (JSONException e) {
							e.printStackTrace();
							toastShort("获取签名失败");
							return;
						}
						// The filled PayOrder is serialised to JSON; MobileSecurePayer reports
						// back through mHandlerPay with what 1.
						String content4Pay = BaseHelper.toJSONString(order);
						Log.i(WinOrderPayMode.class.getSimpleName(), content4Pay);
						MobileSecurePayer msp = new MobileSecurePayer();
						msp.pay(content4Pay, mHandlerPay, 1, WinOrderPayMode.this, false);
					}
				});

	}
	/**
	 * Returns the handler for payType 4 results; the SuppressLint annotation silences lint's
	 * warning about a non-static inner Handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj is the payer's result string; only what 1 is handled, and every branch
				// there opens OrderPayResult and finishes this screen.
				String strRet = (String) msg.obj;
				LogUtils.e("log"+strRet);
				switch (msg.what) {
					case 1:
						JSONObject objContent = BaseHelper.string2JSON(strRet);
						String retCode = objContent.optString("ret_code");
						String retMsg = objContent.optString("ret_msg");
						// isSuccess is "1" only when ret_code is "0000" or "2008" and result_pay
						// is SUCCESS or PROCESSING, ignoring case. For example "2008" with
						// "processing" counts as success, while "0000" with "FAILURE", or any
						// other ret_code, sends "0".
						if ("0000".equals(retCode) || "2008".equals(retCode)) {
							String resulPay = objContent.optString("result_pay");
							if ("SUCCESS".equalsIgnoreCase(resulPay)
									|| "PROCESSING".equalsIgnoreCase(resulPay)) {
								BaseHelper.showDialog(WinOrderPayMode.this, "提示",
										"支付成功，交易状态码：" + retCode,
										android.R.drawable.ic_dialog_alert);
								Intent intent = new Intent(WinOrderPayMode.this, OrderPayResult.class);
								intent.putExtra("orderNum", mtripNum);
								intent.putExtra("phone", phone);
								intent.putExtra("isSuccess", "1");
								baseStartActivity(intent);
								finish();
							} else {
								BaseHelper
										.showDialog(
												WinOrderPayMode.this,
												"提示",
												retMsg + "，" + "交易状态码:"
														+ retCode,
												android.R.drawable.ic_dialog_alert);
								Intent intent = new Intent(WinOrderPayMode.this, OrderPayResult.class);
								intent.putExtra("orderNum", mtripNum);
								intent.putExtra("phone", phone);
								intent.putExtra("isSuccess", "0");
								baseStartActivity(intent);
								finish();
							}
						} else {
							BaseHelper
									.showDialog(WinOrderPayMode.this, "提示",
											retMsg + "，" + "交易状态码:"
													+ retCode,
											android.R.drawable.ic_dialog_alert);
							Intent intent = new Intent(WinOrderPayMode.this, OrderPayResult.class);
							intent.putExtra("orderNum", mtripNum);
							intent.putExtra("phone", phone);
							intent.putExtra("isSuccess", "0");
							baseStartActivity(intent);
							finish();
						}
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@OnClick(R.id.button_click_layout)
	public void netErrorClick(View v) {
		// Reruns the booking with the extras read in initView.
		bookFlight();
	}
	
	@OnClick(R.id.zhifubao_app_layout)
	public void zhiFuAppClick(View v) {
	}

	@OnClick(R.id.lianlian_layout)
	public void lianlianClick(View v) {
		// Channel 4: records the attempt, and lianlianPay then runs from the savePayResult
		// callback.
		savePayResult(mtripNum, phone, 4);
	}
	
	@OnClick(R.id.bank_layout)
	public void bankPayClick(View v) {
		// Channel 2: records the attempt, and the UnionPay ticket is then fetched.
		savePayResult(mtripNum, phone, 2);
	}
	
	
	@OnClick(R.id.wei_xin_layout)
	public void weiXinPayClick(View v) {
		// Both WeChat checks must pass before anything is sent to the server.
		if (!weiXinUtils.isWXAppIsInstalled()) {
			toastShort("您还没有有安装微信");
		} else if (!weiXinUtils.isPaySupported()) {
			toastShort("您的微信版本不支持微支付");
		} else {
			savePayResult(mtripNum, phone, 3);
		}
	}

	public void getIntentInfo() {
		try {
			// Reads the order fields shared by both flows; the catch swallows any exception, so
			// fields after the failing read keep their defaults.
			gIntent = getIntent();
			mtotalMoney = gIntent.getStringExtra("mtotalMoney");
			morderStatus = gIntent.getStringExtra("morderStatus");
			mtripNum = gIntent.getStringExtra("mtripNum");
			phone = gIntent.getStringExtra("phone");
			from = gIntent.getStringExtra("from");
			pid = gIntent.getStringExtra("pid");
			wincode = gIntent.getStringExtra("wincode");
			
			// weiXinUtils is created only here, so weiXinPayClick and getWXSign depend on this
			// method having run.
			weiXinUtils = new WeiXinUtils(this);
		} catch (Exception e) {

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// In the booking flow the back key is consumed by returning true, and only the
		// confirmation dialog can leave the screen; other keys and the other flow get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && from != null
				&& from.equals("FlightDetailPage")) {
			dialogShowRemind(R.string.remind, R.string.schedule_pay_warn, R.string.ok,
					R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(WinOrderPayMode.this, FlightBookingPage.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							dialog.dismiss();
						}
					}, null);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/******************** 支付宝快捷支付 ***********************************/

	public void alipayPay() {
		// Asks the server for a signed Alipay order string and pays with it on a worker thread;
		// the URL pattern gets the encoded order number and an empty string as its two arguments.
		String url = UrlString.ALPAY_ORDER;
		try {
			url = MessageFormat.format(
					url,
					mtripNum == null ? "" : URLEncoder.encode(mtripNum,
							"UTF-8"),
					(null) == null ? ""
							: URLEncoder
							.encode("",
									"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loading_layout.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loading_layout.setVisibility(View.GONE);
						if (arg0.result != null && !arg0.result.equals("")) {
							System.out.println("调用支付宝app支付结果：" + arg0.result);
							try {
								JSONObject jsons = new JSONObject(arg0.result);
								String code = jsons.getString("code");
								// A code of "1000" carries the string to pay with in sign; any
								// other code only toasts the server message.
								if ("1000".equals(code)) {
									final String sign = jsons.getString("sign");
									// AliPay.pay runs on a new thread, and its result is posted to
									// mHandler, so the views are touched only on the thread that
									// created mHandler.
									Thread thread = new Thread() {
										@Override
										public void run() {
											//构造AliPay对象
											AliPay alipay = new AliPay(
													WinOrderPayMode.this, mHandler);
											//调用支付接口
											String result = alipay.pay(sign);

											Message msg = new Message();
											msg.what = RQF_PAY;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};
									thread.start();
								} else {
									String message = jsons
											.getString("message");
									toastShort(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

	}

	/**
	 * 支付宝快捷支付返回结果处理
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sorts the Alipay result by substring. "resultStatus={9000}" opens a success result
			// and finishes. "resultStatus={6001}" only toasts and leaves the user here to choose
			// again. Any other result opens a failure result and finishes.
			new Result((String) msg.obj,publicKey);
			LogUtils.d("支付宝快捷支付结果：" + msg.obj.toString());
			switch (msg.what) {
			case RQF_PAY:
				loading_layout.setVisibility(View.GONE);
				if(msg.obj != null && msg.obj.toString().contains("resultStatus={9000}")){
					toastShort("支付成功");
					// The Umeng event name tells success apart from failure, so the two branches
					// log different names.
					MobclickAgent.onEvent(WinOrderPayMode.this, "0booking-5-pay_callback");
					Intent intent = new Intent(WinOrderPayMode.this, OrderPayResult.class);
					intent.putExtra("orderNum", mtripNum);
					intent.putExtra("phone", phone);
					intent.putExtra("isSuccess", "1");
					baseStartActivity(intent);
					finish();
				}else if(msg.obj != null && msg.obj.toString().contains("resultStatus={6001}")){
					toastShort("取消支付");
				}else{
					toastShort("支付失败");
					MobclickAgent.onEvent(WinOrderPayMode.this, "0booking-5-pay_callback-nopay");
					Intent intent = new Intent(WinOrderPayMode.this, OrderPayResult.class);
					intent.putExtra("orderNum", mtripNum);
					intent.putExtra("phone", phone);
					intent.putExtra("isSuccess", "0");
					baseStartActivity(intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches the Alipay config for the order, keeps its public key, then pays with the caller's
	 * info string on a worker thread as alipayPay does; the URL pattern gets the encoded order
	 * number, "0" and an empty string.
	 */
	public void getAlpayConvig(final String info) {
		String url = UrlString.ALPAY_CONFIG;
		try {
			url = MessageFormat.format(
					url,
					mtripNum==null ? "" : URLEncoder.encode(mtripNum,
							"UTF-8"),
					"0" == null ? "" : URLEncoder.encode("0",
							"UTF-8"),
					(null == null) ? "" : URLEncoder.encode("",
							"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loading_layout.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loading_layout.setVisibility(View.GONE);
						if (responseInfo.result != null && !responseInfo.result.equals("")) {
							try {
								JSONObject jsons = new JSONObject(responseInfo.result);
								String code = jsons.getString("code");
								// A response whose code is not "1000" shows the code itself as the
								// toast.
								if (!"1000".equals(code)) {
									toastShort(jsons.getString("code"));
								} else {

									// These reads throw away their values but still throw
									// JSONException if a key is missing, which skips the payment.
									jsons.getString("partner");
									jsons.getString("seller");
									jsons.getString("rsaPrivate");
									// Must be stored before the thread starts, because mHandler
									// passes publicKey to Result when the answer arrives.
									publicKey = jsons.getString("rsaAlipayPublic");
									final String payInfo = info;
									LogUtils.d("ExternalPartnerstart pay");
									Thread thread = new Thread() {
										@Override
										public void run() {

											AliPay alipay = new AliPay(
													WinOrderPayMode.this, mHandler);
											String result = alipay.pay(payInfo
													);

											Message msg = new Message();
											msg.what = RQF_PAY;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};
									// 必须异步调用
									thread.start();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}


	private void doBankPay() {
		// The UnionPay path is a single step: bankWaterNum fetches the ticket and starts the
		// plugin in its callback.
		bankWaterNum();
	}
	
	/**
	 * 开始支付
	 * @param orderNum 订单编号
	 * @param phone 未登录时使用的手机号
	 * @param payType 1:支付宝,2:银联,3:微信,4:连连
	 */
	public void savePayResult(final String orderNum, final String phone, int payType) {
		// nowPay is kept in a field and read only when the response arrives, so the dispatch uses
		// whichever channel was requested most recently.
		nowPay = payType;
		String url = "";
		String id = null;
		// Guests (null or empty uid) use the no-member URL with the phone as id, and members use
		// their uid; for example uid "" with phone "p" fills the second format argument with "p".
		if(uid == null || "".equals(uid)){
			url = UrlString.SAVE_PAY_NO_MEMBERID;
			id = phone;
		}else{
			url = UrlString.SAVE_PAY_YE_MEMBERID;
			id = uid;
		}
		try {
			// MessageFormat fills the URL pattern with the URL-encoded order number, the id and an
			// empty string; a null order number or id becomes an empty string.
			url = MessageFormat.format(
					url,
					orderNum==null ? "" : URLEncoder.encode(orderNum,
							"UTF-8"),
							id==null ? "" : URLEncoder.encode(id,
									"UTF-8"),
									(null) == null ? "" : URLEncoder
											.encode("", "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		LogUtils.d("savePayResult url:"+url);
		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.d("onFailure:"+arg1);
						loading_layout.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						loading_layout.setVisibility(View.VISIBLE);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if(arg0.result != null && !arg0.result.equals("")){
							LogUtils.d("savePayResult:"+arg0.result);
							try {
								JSONObject jsons = new JSONObject(arg0.result);
								loading_layout.setVisibility(View.GONE);
								String code = jsons.getString("code");
								// A code other than "1000" toasts the message and starts no
								// payment.
								if(!"1000".equals(code)){
									toastShort(jsons.getString("message"));
								}else{
									// Dispatches on nowPay to the channel-specific step; a value
									// outside 1 to 4 does nothing.
									if(nowPay == 1){	//支付宝支付
										alipayPay();
									}else if(nowPay == 2){	//银联支付
										doBankPay();
									}else if(nowPay == 3){	//微信支付
										getWXSign();
									}else if(nowPay == 4){
										lianlianPay();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void bankWaterNum() {
		// The UnionPay ticket URL gets the encoded order number, the total money and an empty
		// string.
		String url = UrlString.BANK_SIGN;
		try {
			url = MessageFormat.format(
					url,
					mtripNum == null ? "" : URLEncoder.encode(mtripNum,
							"UTF-8"),
					mtotalMoney==null ? "" : URLEncoder.encode(mtotalMoney,
							"UTF-8"),
					(null) == null ? ""
							: URLEncoder.encode("", "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						toastShort("获取tn失败，请重新尝试");
					}

					@Override
					public void onStart() {
						mLoadingDialog = ProgressDialog.show(
								WinOrderPayMode.this, "",
								"正在努力的获取tn中,请稍候...", true);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						if (arg0.result != null && !arg0.result.equals("")) {
							System.out.println("调用银联支付结果：" + arg0.result);
							try {
								JSONObject jsons = new JSONObject(arg0.result);
								String code = jsons.getString("code");
								if (!"1000".equals(code)) {
									toastShort(jsons.getString("message"));
								} else {

									// unionNo is the ticket passed to startPay with mMode; the
									// plugin reports its answer through onActivityResult.
									String tn = jsons.getString("unionNo");

									final int ret = UPPayAssistEx.startPay(
											WinOrderPayMode.this, null,
											null, tn, mMode);
									// Only these two plugin states bring up the prompt;
									// PLUGIN_VALID and any other code show nothing here.
									if (ret == PLUGIN_NEED_UPGRADE
											|| ret == PLUGIN_NOT_INSTALLED) {
										// 需要重新安装控件
										AlertDialog.Builder builder = new AlertDialog.Builder(
												WinOrderPayMode.this);
										builder.setTitle("提示");
										builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

										// The negative button carries the confirm label and
										// installs the plugin; the positive button carries the
										// cancel label and only closes the dialog.
										builder.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														UPPayAssistEx
																.installUPPayPlugin(WinOrderPayMode.this);
													}
												});

										builder.setPositiveButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										builder.create().show();
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent returns before anything else and leaves loading_layout as it was.
		if (data == null) {
			return;
		}
		String msg = "";
		loading_layout.setVisibility(View.GONE);
		// For pay_result, "success" and "fail" open OrderPayResult with isSuccess "1" or "0" and
		// finish, "cancel" only toasts, and any other value toasts the empty msg.
		String str = data.getExtras().getString("pay_result"); // 支付结果信息
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			MobclickAgent.onEvent(WinOrderPayMode.this, "0booking-5-pay_callback");
			Intent intent = new Intent(WinOrderPayMode.this, OrderPayResult.class);
			intent.putExtra("orderNum", mtripNum);
			intent.putExtra("phone", phone);
			intent.putExtra("isSuccess", "1");
			baseStartActivity(intent);
			finish();
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			MobclickAgent.onEvent(WinOrderPayMode.this, "0booking-5-pay_callback-nopay");
			Intent intent = new Intent(WinOrderPayMode.this, OrderPayResult.class);
			intent.putExtra("orderNum", mtripNum);
			intent.putExtra("phone", phone);
			intent.putExtra("isSuccess", "0");
			baseStartActivity(intent);
			finish();

		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		toastShort(msg);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The UnionPay progress dialog belongs to this window, so it is closed whenever the
		// activity pauses, for example when the plugin opens.
		if(mLoadingDialog != null && mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}
	
	/**
	 * 将assets中的apk文件拷贝到相应的路径中
	 * @param context 上下文信息
	 * @param fileName apk的文件名
	 * @param path 要输出的文件路径
	 * @return 是否拷贝成功
	 */
	public boolean copyApkFromAssets(Context context, String fileName, String path){
		// Copies an asset to path in 1024-byte chunks and returns true only when the copy and both
		// closes finish without an IOException; FileOutputStream overwrites a file that already
		// exists at path.
		boolean copyIsFinish = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			// read returns -1 at the end of the stream, and the loop also stops on a read of 0
			// bytes.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes both streams again for the exception path; closing a stream that is already
			// closed has no effect.
			closeQuietly(fos);
			closeQuietly(is);
		}
		return copyIsFinish;
	}

	/**
	 * Closes c when it is non-null and ignores an IOException, so cleanup cannot replace the
	 * result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void bookFlight(){
		// Builds a plain query string of contact, passenger, delivery, route and coupon fields,
		// encrypts it with DESPlus and sends it as the single regx parameter.
		String url = Constants.FLIGHT_URL + "bookFlight";

		String regx = AUTH_INFO;
		regx += "&uniqueCode=" + uniqueCode;
		regx += "&contactName=" + contactorBean.firstname;
		regx += "&contactMobile=" + contactorBean.mobile;
		regx += "&contactAddress=" + GlobalContext.noNull(contactorBean.address);
		regx += "&contactPhone=" + contactorBean.fixTelphone;
		regx += "&phoneAreaCode=" + GlobalContext.noNull(contactorBean.areaCode).replace("+", "");
		regx += "&contactEmail=" + GlobalContext.noNull(contactorBean.email);
		// A logged-in member is sent as memberId; a guest is identified by the contact mobile as
		// uuId.
		if(uid!= null && !uid.equals("")){
			regx += "&memberId=" + uid;
		}else{
			regx += "&uuId=" + contactorBean.mobile;
		}

		regx += "&device=" + Build.MODEL;

		regx += "&passengersJson=" + passengersJson;
		regx += "&delivery.deliveryType=" + deliveryInfo.type;
		// Only delivery type "-2" adds the area, address, receiver and zip code fields.
		if(deliveryInfo.type.equals("-2")){
			regx += "&delivery.deliveryArea=" + deliveryInfo.deliveryAddress;
			regx += "&delivery.deliveryAddress=" + deliveryInfo.deliveryAddress;
			regx += "&delivery.receiver=" + deliveryInfo.name;
			regx += "&delivery.zipCode=" + deliveryInfo.zipCode;
		}
		regx += "&org=" + orgCode;
		regx += "&dst=" + dstCode;
		regx += "&language=" + "CN";
		regx += "&childAsAdult=" + childAsAdult;
		regx += "&isInter=" + isInter;
		regx += "&seatClass=" + seatClass;
		regx += "&useCoupon=" + useCoupon;
		regx += "&isJDFlightActivity=" + 1;


		regx += "&productID=" + pid;
		regx += "&winCode=" + wincode;

		if(useCoupon){
			regx += "&couponCount=" + useCouponCount;
		}
		HttpUtils httpUtils = new HttpUtils(20000);
		// Sets xUtils' GET cache expiry for this request to 10 ms.
		httpUtils.configCurrentHttpGetCacheExpiry(10L);
		try {
			DESPlus desPlus = new DESPlus("YOUR_DES_KEY");
			String encryptRegx = desPlus.encrypt(regx);
			LogUtils.d("订票并生成订单参数："+regx);
			// If encryption throws, the catch leaves url without the regx parameter and the
			// request is still sent.
			url += "?regx=" + encryptRegx;
			LogUtils.d("订票并生成订单加密参数请求："+url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> objectResponseInfo) {
						LogUtils.d("订票结果："+objectResponseInfo.result);
						if (objectResponseInfo.result != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										objectResponseInfo.result);
								if (JsonUtils.getJsonStringByKey(jsonObject, "code").equals("1000")) {
									// On code "1000" the booked order replaces the shared order
									// fields and labels, and from then on every payment call uses
									// this order number.
									mtripNum = JsonUtils.getJsonStringByKey(jsonObject, "orderNo");
									mtotalMoney = JsonUtils.getJsonStringByKey(jsonObject,"totalMoney");
									morderStatus = JsonUtils.getJsonStringByKey(jsonObject,"status");
									price_textView.setText("合计 ￥" + mtotalMoney);
									state_textView.setText("订单状态："+GlobalContext.getInstance().orderStateMap.get(morderStatus));//订单状态
								    num_textView.setText("订单编号："+mtripNum);//订单编号
									// Pay types are queried only after CheckTime gets code "1000",
									// so in this flow the channel list depends on that check.
									CheckTime(mtripNum);


								} else {
									String message = JsonUtils.getJsonStringByKey(
											jsonObject, "message");
									JsonUtils.getJsonStringByKey(
											jsonObject, "vmsg");

									// A rejected booking shows the server message in the error
									// panel so the user can retry.
									net_error_layout.setVisibility(View.VISIBLE);
									net_error_text.setText(message);
									loading_layout.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null body is handled like a network failure.
							net_error_layout.setVisibility(View.VISIBLE);
							loading_layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						loading_layout.setVisibility(View.VISIBLE);
						net_error_layout.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						net_error_layout.setVisibility(View.VISIBLE);
						loading_layout.setVisibility(View.GONE);
						LogUtils.d("订票结果："+e.toString()+","+s);
					}
				});

	}
	private void CheckTime(String orderid){

		// Fills the check URL with the order id. Code empty or "3900" toasts the message, "1000"
		// goes on to queryPayType, and any other code does nothing further.
		String url = URLConfig.SHAKE_CHECKTIME;
		url = MessageFormat.format(url,orderid);

		LogUtils.e("check+++"+url);
		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.configCurrentHttpGetCacheExpiry(10L);
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> objectResponseInfo) {
						loading_layout.setVisibility(View.GONE);
						LogUtils.e("check+++"+objectResponseInfo.result);
						try {
							JSONObject jObject = new JSONObject(objectResponseInfo.result);
                            String code = jObject.getString("code");
							String message = jObject.getString("message");


						if (code == null || code.equals("") || code.equals("3900")){
							toastShort(message);

						}else if (code.equals("1000")){

								queryPayType();
						}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {

						net_error_layout.setVisibility(View.VISIBLE);
						loading_layout.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						super.onStart();
						loading_layout.setVisibility(View.VISIBLE);
						net_error_layout.setVisibility(View.GONE);
					}
				});

	}
	private void queryPayType(){
		// Reads which channels are enabled and hides the rows of the disabled ones; a failure or a
		// code other than "1000" leaves every row visible.
		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.configCurrentHttpGetCacheExpiry(10L);
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				UrlString.PAY_TYPE_URL,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						loading_layout.setVisibility(View.GONE);

						if (stringResponseInfo.result != null) {
							System.out.println("查询支付方式结果："
									+ stringResponseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										stringResponseInfo.result);

								String code = JsonUtils.getJsonStringByKey(jsonObject, "code");
								if (code.equals("1000")) {
									// A null or missing constants array returns with every channel
									// row still visible.
									if( jsonObject.isNull("constants") ){
										return;
									}

									JSONArray jsonArray = jsonObject.getJSONArray("constants");

									if(jsonArray.length() > 0){
										// Only the first entry's name is used.
										JSONObject payTypeObject = jsonArray.getJSONObject(0);
										payType = JsonUtils.getJsonStringByKey(payTypeObject, "name");

										if(payType != null){
											//支付方式隐藏
											if(!payType.contains("a")){
												zhifubao_layout.setVisibility(View.GONE);
											}
											if(!payType.contains("c")){
												zhifubao_app_layout.setVisibility(View.GONE);
											}
											if(!payType.contains("u")){
												bank_layout.setVisibility(View.GONE);
											}
											if(!payType.contains("w")){
												rlWeiXinPay.setVisibility(View.GONE);
											}
											if(!payType.contains("l")){
												lianlian_layout.setVisibility(View.GONE);
											}
										}
									}else{
										// An empty array hides the two Alipay rows and the
										// UnionPay row but leaves the WeChat and payType 4 rows
										// visible.
										zhifubao_layout.setVisibility(View.GONE);
										zhifubao_app_layout.setVisibility(View.GONE);
										bank_layout.setVisibility(View.GONE);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						loading_layout.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	/**
	 * Booking inputs filled from the extras in initView and read by bookFlight.
	 */
	private String uniqueCode;
	private String passengersJson;
	private String orgCode, dstCode, seatClass, childAsAdult;
	private ContactorBean contactorBean;
	private boolean isInter;
	private Delivery deliveryInfo;


	/**
	 * POSTs the order number with sale channel APP and pay channel WX to WX_PAY_SIGN. On code
	 * "1000" the returned fields fill a PayReq sent through the SDK API held by weiXinUtils, and
	 * this class does not wait for the WeChat result itself.
	 */
	private void getWXSign(){
		BaseRequestParams baseRequestParams = new BaseRequestParams(this);
		baseRequestParams.addBodyParameter("orderNum",mtripNum);
		baseRequestParams.addBodyParameter("saleChannel", "APP");
		baseRequestParams.addBodyParameter("payChannel","WX");
		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.configCurrentHttpGetCacheExpiry(10L);
		httpUtils.send(HttpRequest.HttpMethod.POST,WX_PAY_SIGN,baseRequestParams,
				new RequestCallBack<String>() {
					@Override
					public void onStopped() {
						super.onStopped();
						loading_layout.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						super.onStart();
						loading_layout.setVisibility(View.VISIBLE);


					}

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						LogUtils.d("获取微信支付签名："+stringResponseInfo.result);

						if (stringResponseInfo.result != null) {
							try {
								JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
								String code = JsonUtils.getJsonStringByKey(jsonObject, "code");
								if (code.equals("1000")) {
									String partnerId = JsonUtils.getJsonStringByKey(jsonObject, "partnerId");
									String prepayId = JsonUtils.getJsonStringByKey(jsonObject, "prepayId");
									String nonceStr = JsonUtils.getJsonStringByKey(jsonObject, "nonceStr");
									String timeStamp = JsonUtils.getJsonStringByKey(jsonObject, "timeStamp");
									String packageStr = JsonUtils.getJsonStringByKey(jsonObject, "packageStr");
									String sign = JsonUtils.getJsonStringByKey(jsonObject, "sign");


									PayReq request = new PayReq();
									request.appId = "YOUR_WECHAT_APP_ID";
									request.partnerId = partnerId;
									request.prepayId = prepayId;
									request.nonceStr = nonceStr;
									request.timeStamp = timeStamp;
									request.packageValue = packageStr;
									request.sign = sign;
									// extData joins the order number and the phone with a comma;
									// for example order "T1" and phone "p" give "T1,p".
									request.extData = mtripNum +","+phone; // optional
									weiXinUtils.api.sendReq(request);
								} else {
									String vmsg = JsonUtils.getJsonStringByKey(jsonObject, "vmsg");
									String msg = JsonUtils.getJsonStringByKey(
											jsonObject, "msg");

									// A non-empty vmsg is shown in place of msg.
									if (vmsg != null && !vmsg.equals("")) {
										toastShort(vmsg);
									} else {
										toastShort(msg);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							loading_layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						loading_layout.setVisibility(View.GONE);
						LogUtils.d("获取微信支付签名："+s);
					}
				});
	}
}
