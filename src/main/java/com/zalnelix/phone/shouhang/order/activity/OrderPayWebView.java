/*
 * Runs an order's payment screen. It reads the order number, amount, phone and a payPath mode from
 * the launching Intent. For "web" it asks the server for a payment page and loads it in a WebView.
 * For other modes it first records the payment with the server, then hands off to the Alipay SDK
 * ("alipayApp") or the UnionPay plugin ("bankPay"). Each step is an asynchronous xUtils GET whose
 * success callback starts the next, and the loading and network-error layouts are shared state
 * toggled by those callbacks. Success and failure outcomes open OrderPayResult with isSuccess "1"
 * or "0"; the outcome comes from a matched URL, the pay-thread result text via mHandler, or the
 * plugin's pay_result extra in onActivityResult.
 */
package com.zalnelix.phone.shouhang.order.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.util.Result;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayWebView extends BaseActivity {
	@ViewInject(R.id.pay_webView)
	WebView mWebView;
	 @ViewInject(R.id.loading_layout)
	 LinearLayout loading_layout;
	 /**
	  * Read only by bankWaterNum, where it is sent as the second URL argument.
	  */
	 String mtotalMoney;
	 String mtripNum;
	 String morderStatus;
	 String phone;
	 /**
	  * Chooses the branch in onCreate and again in savePayResult's success callback, so it must
	  * stay unchanged while the request chain runs.
	  */
	 public String payPath;
     @ViewInject(R.id.net_error_layout)
     LinearLayout net_error_layout;
     @ViewInject(R.id.net_error_imageView)
     ImageView net_error_imageView;
     @ViewInject(R.id.net_error_button)
     Button net_error_button;
     @ViewInject(R.id.net_error_text)
     TextView net_error_text;

	
	/**
	 * Matched with contains rather than equality, so any URL whose host or query surrounds this
	 * path counts as the result page.
	 */
	public static final String PAY_SUCCESS = "order_info/success.html";
	public static final String PAY_FAIL = "order_info/fail.html";
	 private ProgressDialog mLoadingDialog = null;
	 /**
	  * Passed unchanged as the mode argument of UPPayAssistEx.startPay.
	  */
	 private String mMode = "00";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_webview);
		ViewUtils.inject(this);
		initTitleBackView();
		initHomeBackView();
		initTelView();
		setTitle("支付宝");
		getIntentInfo();

		// When the Intent lacks payPath, no request is made and only the layout shows. Any value
		// other than "web" goes to savePayResult, which continues only for "alipayApp" or
		// "bankPay"; other values record the payment and stop.
		if (payPath != null) {
			if ("web".equals(payPath)) {
				webPay(mtripNum, phone);
			} else {
				savePayResult(mtripNum, phone);
			}
		}
	}

	/**
	 * Missing extras come back as null, so these fields may be null; the request builders
	 * substitute an empty string for a null order number, member id or amount.
	 */
	public void getIntentInfo() {
		try {
			Intent intent = this.getIntent();
			mtotalMoney = intent.getStringExtra("mtotalMoney");
			mtripNum = intent.getStringExtra("mtripNum");
			phone = intent.getStringExtra("phone");
			payPath = intent.getStringExtra("payPath");
		} catch (Exception e) {

		}
	}

	/**
	 * Called from webPay's success callback with the server's payUrl, so the settings are applied
	 * just before that page loads.
	 */
	@SuppressWarnings("deprecation")
	private void initWebView(String url) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
		
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true); 
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(getViewClient());
	}

	private WebViewClient getViewClient() {
		return new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Stays false for the two result pages, which the activity leaves by starting
				// OrderPayResult and finishing; for other URLs the default client decides.
				boolean is = false;
				// Success is tested first, so a URL containing both paths is treated as a success.
				if (url.contains(PAY_SUCCESS)) {
					mWebView.stopLoading();
					Intent intent = new Intent(OrderPayWebView.this,
							OrderPayResult.class);
					intent.putExtra("orderNum", mtripNum);
					intent.putExtra("phone", phone);
					intent.putExtra("isSuccess", "1");
					baseStartActivity(intent);
					baseFinish();
				}
				else if (url.contains(PAY_FAIL)){
					mWebView.stopLoading();
					Intent intent = new Intent(OrderPayWebView.this,
							OrderPayResult.class);
					intent.putExtra("orderNum", mtripNum);
					intent.putExtra("isSuccess", "0");
					intent.putExtra("phone", phone);
					baseStartActivity(intent);
					baseFinish();
				}
				else {
					is = super.shouldOverrideUrlLoading(view, url);
				}
				return is;
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's history and finishes the activity only when there is
		// nothing to go back to.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			baseFinish();
		}
	}

	public void webPay(final String orderNum, final String phone) {
		String path = "";
		String mid = "";
		// A non-empty inherited uid selects the member template with uid as the id. A null or
		// empty uid selects the non-member template and sends the phone instead.
		if (uid != null&&!"".equals(uid)) {
			path = UrlString.SAVE_PAY_YE_MEMBERID;
			mid = uid;
		} else {
			path = UrlString.SAVE_PAY_NO_MEMBERID;
			mid = phone;
		}
		try {
			// MessageFormat fills {0} with the order number, {1} with the member id and {2} with
			// an empty string, each URL-encoded as UTF-8. For example, order "A 1" is sent as
			// "A+1".
			path = MessageFormat.format(path, (orderNum == null ? ""
					: URLEncoder.encode(orderNum, "UTF-8")),
					(mid == null ? "" : URLEncoder.encode(mid, "UTF-8")),
					("" == null ? "" : URLEncoder.encode("", "UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The constructor argument is xUtils' connection timeout in milliseconds, so 20 seconds
		// here and in the other requests.
		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only the spinner is hidden on failure here; this request does not show
						// net_error_layout as the other requests do.
						loading_layout.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						loading_layout.setVisibility(View.VISIBLE);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loading_layout.setVisibility(View.GONE);
						LogUtils.d("savePayResult:" + responseInfo.result);
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							try {
								JSONObject jsons = new JSONObject(
										responseInfo.result);

								String code = jsons.getString("code");
								// Only code "1000" is handled as success; any other code shows the
								// server's message text, and a missing key throws JSONException,
								// which is only printed.
								if (!"1000".equals(code)) {
									toastShort(jsons.getString("message"));
								} else {
									initWebView(jsons.get("payUrl").toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Builds the same URL as webPay; the two differ only in what runs after a "1000" reply.
	 */
	public void savePayResult(final String orderNum, final String phone) {
		String path = "";
		String mid = "";
		if (uid != null&&!"".equals(uid)) {
			path = UrlString.SAVE_PAY_YE_MEMBERID;
			mid = uid;
		} else {
			path = UrlString.SAVE_PAY_NO_MEMBERID;
			mid = phone;
		}
		try {
			path = MessageFormat.format(path, (orderNum == null ? ""
					: URLEncoder.encode(orderNum, "UTF-8")),
					(mid == null ? "" : URLEncoder.encode(mid, "UTF-8")),
					("" == null ? "" : URLEncoder.encode("", "UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					    loading_layout.setVisibility(View.GONE);
					    net_error_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
					    loading_layout.setVisibility(View.VISIBLE);
					    net_error_layout.setVisibility(View.GONE);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// On the "1000" path the spinner stays visible on purpose, because the
						// follow-up request hides it in its own callbacks.
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							try {
								JSONObject jsons = new JSONObject(
										responseInfo.result);

								String code = jsons.getString("code");
								if (!"1000".equals(code)) {
									loading_layout.setVisibility(View.GONE);
									toastShort(jsons.getString("message"));
								} else {
									// payPath is read again here rather than passed in, so its
									// value from onCreate decides the next request.
									if ("alipayApp".equals(payPath)) {
										getAlpayOrder();
									} else if ("bankPay".equals(payPath)) {
										doBankPay();
									}
								}
							} catch (JSONException e) {
								loading_layout.setVisibility(View.GONE);
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void getAlpayOrder() {
		// The template takes {0} the trip number and {1} an empty string.
		String path = UrlString.ALPAY_ORDER;
		try {
			path = MessageFormat.format(path, (mtripNum == null ? ""
					: URLEncoder.encode(mtripNum, "UTF-8")), ("" == null ? ""
					: URLEncoder.encode("", "UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					    loading_layout.setVisibility(View.GONE);
					    net_error_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    
					    // The spinner started by savePayResult is hidden here whatever the reply
					    // contains.
					    loading_layout.setVisibility(View.GONE);
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							try {
								JSONObject jsons = new JSONObject(
										responseInfo.result);

								String code = jsons.getString("code");
								if (!"1000".equals(code)) {
									loading_layout.setVisibility(View.GONE);
									toastShort(jsons.getString("message"));
								} else {
									// The server's "sign" field is the complete order string
									// handed unchanged to AliPay.pay.
									String orderString = jsons
											.getString("sign");
									getAlpayConvig(orderString);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public String publicKey = null;

	public void getAlpayConvig(final String orderString) {
		String path = UrlString.ALPAY_CONFIG;

		try {
			// The template takes {0} the trip number, {1} the literal "0" and {2} an empty string.
			path = MessageFormat.format(path, (mtripNum == null ? ""
					: URLEncoder.encode(mtripNum, "UTF-8")),
					("0" == null ? "" : URLEncoder.encode("0", "UTF-8")),
					("" == null ? "" : URLEncoder.encode("", "UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					    loading_layout.setVisibility(View.GONE);
					    net_error_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    
					    loading_layout.setVisibility(View.GONE);
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							try {
								JSONObject jsons = new JSONObject(
										responseInfo.result);

								String code = jsons.getString("code");
								if (!"1000".equals(code)) {
									toastShort(jsons.getString("message"));
								} else {
									// required fields; a missing one aborts the payment
									jsons.getString("partner");
									jsons.getString("seller");
									jsons.getString("rsaPrivate");
									// Stored in a field because mHandler reads it later, on
									// another message, to build its Result.
									publicKey = jsons
											.getString("rsaAlipayPublic");

									String info = orderString;
									Log.i("ExternalPartner", "start pay");
									final String orderInfo = info;
									// AliPay.pay returns its result synchronously, so it runs on a
									// worker thread. The result string then goes back through
									// mHandler, because toasts and activity starts must happen on
									// the main thread.
									Thread payThread = new Thread() {
										@Override
										public void run() {

											AliPay alipay = new AliPay(
													OrderPayWebView.this,
													mHandler);
											String result = alipay.pay(orderInfo);

											Message msg = new Message();
											msg.what = RQF_PAY;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};

									payThread.start();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * RQF_PAY tags the pay-thread message for mHandler; the other two are compared with the return
	 * value of UPPayAssistEx.startPay.
	 */
	private static final int RQF_PAY = 1000;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private static final int PLUGIN_NOT_INSTALLED = -1;

	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler posts to
	 * the main looper.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj, publicKey);
			switch (msg.what) {
			case RQF_PAY: {
				// The outcome is decided only by the raw text containing resultStatus={9000}; a
				// null result or any other text goes to the failure branch. Unlike the WebView
				// path, this activity is not finished.
				if (msg.obj != null
						&& msg.obj.toString().contains("resultStatus={9000}")) {
					toastShort("支付成功");
					Intent intent = new Intent(OrderPayWebView.this,OrderPayResult.class);
					intent.putExtra("orderNum", mtripNum);
					intent.putExtra("phone", phone);
					intent.putExtra("isSuccess", "1");
					baseStartActivity(intent);
				} else {
					toastShort("支付失败");
					Intent intent = new Intent(OrderPayWebView.this,OrderPayResult.class);
					intent.putExtra("orderNum", mtripNum);
					intent.putExtra("phone", phone);
					intent.putExtra("isSuccess", "0");
					baseStartActivity(intent);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The bank branch goes straight to the request that fetches the UnionPay transaction number.
	 */
	private void doBankPay() {
		bankWaterNum();
	}

	public void bankWaterNum() {
		String path = UrlString.BANK_SIGN;
		try {
			// The template takes {0} the trip number, {1} the total amount string as received and
			// {2} an empty string.
			path = MessageFormat.format(path, (mtripNum == null ? ""
					: URLEncoder.encode(mtripNum, "UTF-8")), (mtotalMoney == null ? ""
					: URLEncoder.encode(mtotalMoney, "UTF-8")), ("" == null ? ""
					: URLEncoder.encode("", "UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
                          // The dialog may not exist if the request fails before onStart, hence
                          // the null check.
                          if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                              mLoadingDialog.dismiss();
                          }
                          loading_layout.setVisibility(View.GONE);
                          net_error_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
						// Shown indeterminate while the transaction number is fetched; it is
						// dismissed in both callbacks and again in onPause.
						mLoadingDialog = ProgressDialog.show(OrderPayWebView.this,
								"", "正在努力的获取tn中,请稍候...", true);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    loading_layout.setVisibility(View.GONE);
					    
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}

						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							try {
								JSONObject jsons = new JSONObject(
										responseInfo.result);

								String code = jsons.getString("code");
								if (!"1000".equals(code)) {
									toastShort(jsons.getString("message"));
								} else {
									// The server's "unionNo" is passed as the tn argument that
									// starts the UnionPay plugin.
									String tn = jsons.getString("unionNo");

									int ret = UPPayAssistEx.startPay(
											OrderPayWebView.this, null, null, tn,
											mMode);
									// Only these two return values show the install prompt. Other
									// values leave the payment to the plugin, whose answer arrives
									// in onActivityResult.
									if (ret == PLUGIN_NOT_INSTALLED
											|| ret == PLUGIN_NEED_UPGRADE) {
										// 没安装 或 需要更新控件
										AlertDialog.Builder builder = new AlertDialog.Builder(
												OrderPayWebView.this);
										builder.setTitle("提示");
										builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
										// The button labelled confirm is set as the negative
										// button and is the one that launches the plugin
										// installer; the one labelled cancel only closes the
										// dialog.
										builder.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														UPPayAssistEx
																.installUPPayPlugin(
																		OrderPayWebView.this);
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

	/**
	 * 接收⽀付控件返回的Intent data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without result data, for example when the plugin returns nothing, the method returns
		// without any toast or navigation.
		if (data == null) {
			return;
		}
		String msg = "";

		// pay_result is compared case-insensitively. "success" and "fail" open OrderPayResult, and
		// "cancel" only toasts. Any other value toasts the empty message.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";

			Intent intent = new Intent(OrderPayWebView.this,OrderPayResult.class);
			intent.putExtra("orderNum", mtripNum);
			intent.putExtra("phone", phone);
			intent.putExtra("isSuccess", "1");
			baseStartActivity(intent);
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";

			Intent intent = new Intent(OrderPayWebView.this,OrderPayResult.class);
			intent.putExtra("orderNum", mtripNum);
			intent.putExtra("phone", phone);
			intent.putExtra("isSuccess", "0");
			baseStartActivity(intent);
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		toastShort(msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the progress dialog from outliving the visible activity
		// window.
		if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
	}
}
