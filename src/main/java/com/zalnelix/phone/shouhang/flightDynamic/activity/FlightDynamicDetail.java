/*
 * Shows the flights that match a flight number or a departure/arrival pair on a date, as a table
 * of planned and actual times. onCreate reads the query from the Intent, then sends a GET whose
 * callback toggles the loading and error layouts and, when resultCode is "1000", hands the parsed
 * beans to initDetailView. Each row keeps its bean as a tag, and tapping a row opens
 * FlightDynamicDetailSee with that bean. Column widths come from the container width captured in
 * onWindowFocusChanged.
 */
package com.zalnelix.phone.shouhang.flightDynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.flightDynamic.bean.FlightDynamicBean;
import com.zalnelix.phone.shouhang.flightDynamic.util.FlightDynamicRequest;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightDynamicDetail extends BaseActivity {

	@ViewInject(R.id.detail_layout)
	LinearLayout detail_layout;
	@ViewInject(R.id.detail_textView)
	TextView detail_textView;
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	@ViewInject(R.id.net_error_button)
	Button net_error_button;
	@ViewInject(R.id.net_error_text)
	TextView net_error_text;
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	
	@ViewInject(R.id.net_error_imageView)
	ImageView net_error_imageView;
	
	
	@ViewInject(R.id.atextView1)
	TextView atextView1;
	@ViewInject(R.id.btextView1)
	TextView btextView1;
	@ViewInject(R.id.ctextView1)
	TextView ctextView1;
	@ViewInject(R.id.dtextView1)
	TextView dtextView1;
	@ViewInject(R.id.etextView1)
	TextView etextView1;

	/**
	 * Query values copied from the Intent in getIntentInfo; each stays null when the extra is
	 * absent.
	 */
	String dpt = null;
	String arr = null;
	String sDate = null;
	String fno = null;
	/**
	 * Width in pixels of detail_layout, set on each focus change; initDetailView makes each column
	 * one fifth of it.
	 */
	int width = 0;

	/**
	 * getIntentInfo has to run before the request, because the URL is built from the fields it
	 * fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_dynamic_detail);
		ViewUtils.inject(this);
		initHomeBackView();
		initTitleBackView();
		setTitle("航班动态");
		getIntentInfo();
		getFilghtDynamicDetail();
	}

	/**
	 * Retry button on the error layout; it sends the same request again with the unchanged query
	 * fields.
	 */
	@OnClick(R.id.net_error_button)
	public void netErrorButtonClick(View v) {
		getFilghtDynamicDetail();
	}

	/**
	 * Reads the four query extras; any exception is swallowed, which leaves the fields null.
	 */
	public void getIntentInfo() {
		try {
			Intent gintent = getIntent();
			dpt = gintent.getStringExtra("dpt");
			arr = gintent.getStringExtra("arr");
			sDate = gintent.getStringExtra("sDate");
			fno = gintent.getStringExtra("fno");
		} catch (Exception e) {
		}
	}

	/**
	 * A non-empty flight number picks the number-and-date URL, and the route URL is used
	 * otherwise. Each value is URL-encoded as UTF-8, and a null becomes an empty string, before
	 * MessageFormat fills the {n} slots in order.
	 */
	private void getFilghtDynamicDetail() {
		String url = null;
		if (fno != null && !"".equals(fno)) {
			url = UrlString.FLIGHT_DYNAMIC_DETAIL_FNO;
			try {
				url = MessageFormat.format(url, fno == null ? "" : URLEncoder
						.encode(fno, "UTF-8"), sDate == null ? "" : URLEncoder
						.encode(sDate, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		} else {
			url = UrlString.FLIGHT_DYNAMIC_DETAIL_DEP;
			try {
				// Four arguments are passed: departure, arrival and date, then an empty string for
				// the fourth slot.
				url = MessageFormat.format(url, dpt == null ? "" : URLEncoder
						.encode(dpt, "UTF-8"), arr == null ? "" : URLEncoder
						.encode(arr, "UTF-8"), sDate == null ? ""
						: URLEncoder.encode(sDate, "UTF-8"),
						"" == null ? ""
								: URLEncoder.encode("", "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		// A 20000 ms timeout. Cache expiry 0 on both the current and the default GET settings
		// makes a retry fetch fresh data instead of a cached reply.
		HttpUtils http = new HttpUtils(20000);
		http.configCurrentHttpGetCacheExpiry(0);
		http.configDefaultHttpGetCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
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
						loading_layout.setVisibility(View.GONE);
						// On a null or empty body only the spinner is hidden, and neither the
						// error layout nor any rows are shown.
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							try {
								// The top-level object must hold a "result" string that is itself
								// JSON; its resultCode decides success, while the bean array is
								// parsed from the full object.
								JSONObject jsons = new JSONObject(responseInfo.result);
								JSONObject json = new JSONObject(jsons
										.getString("result"));
								// Any resultCode other than "1000" shows the server message as a
								// toast and the error layout with the no-data text.
								if (!"1000".equals(json
										.getString("resultCode"))) {
									toastShort(json.getString("message"));
									net_error_layout.setVisibility(View.VISIBLE);
									net_error_text.setText(R.string.no_data_text);
								} else {
									FlightDynamicBean[] tmp = FlightDynamicRequest
											.getAgency(FlightDynamicDetail.this)
											.getFlightDynamicDetail(jsons);
									// A null or empty array adds no rows, so after the spinner
									// hides the screen stays blank.
									if (tmp != null && tmp.length != 0) {
										initDetailView(tmp);
									}
								}
							} catch (JSONException e) {
								// A malformed body is logged and the error layout is shown for a retry.
								e.printStackTrace();
								net_error_layout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The container is measured once the window has focus, when layout has already given it a
		// size.
		width = detail_layout.getWidth();
	}

	@SuppressWarnings("deprecation")
	private void initDetailView(FlightDynamicBean[] bean) {
		// A single params object is shared by the header cells and every row cell, so the five
		// columns line up. For example, a width of 1000 px gives 200 px per column.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 5,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		atextView1.setLayoutParams(params);
		btextView1.setLayoutParams(params);
		ctextView1.setLayoutParams(params);
		dtextView1.setLayoutParams(params);
		etextView1.setLayoutParams(params);
		// The header shows the route and date of the first bean only; the other beans are taken to
		// share them.
		detail_textView.setText(bean[0].flightDepName + " - "
				+ bean[0].flightArrName + "    " + bean[0].deptDate);
		// Each bean adds one inflated row followed by a separator layout, so n beans add 2n child
		// views.
		for (int i = 0; i < bean.length; i++) {
			LinearLayout flight_dynamic_detail_item = (LinearLayout) LayoutInflater
					.from(FlightDynamicDetail.this).inflate(
							R.layout.flight_dynamic_detail_item, null);
			LinearLayout order_split_layout = (LinearLayout) LayoutInflater
					.from(FlightDynamicDetail.this).inflate(
							R.layout.order_split_layout, null);

			TextView flight_no_textView = (TextView) flight_dynamic_detail_item
					.findViewById(R.id.flight_no_textView);
			TextView yufei_textView = (TextView) flight_dynamic_detail_item
					.findViewById(R.id.yufei_textView);
			TextView yudao_textView = (TextView) flight_dynamic_detail_item
					.findViewById(R.id.yudao_textView);
			TextView shifei_textView = (TextView) flight_dynamic_detail_item
					.findViewById(R.id.shifei_textView);
			TextView shidao_textView = (TextView) flight_dynamic_detail_item
					.findViewById(R.id.shidao_textView);

			// The click listener reads the bean back from this tag, so the row does not depend on
			// the loop index.
			flight_dynamic_detail_item.setTag(bean[i]);
			flight_no_textView.setLayoutParams(params);
			yufei_textView.setLayoutParams(params);
			yudao_textView.setLayoutParams(params);
			shifei_textView.setLayoutParams(params);
			shidao_textView.setLayoutParams(params);

			flight_no_textView.setText(bean[i].flightNum);
			yufei_textView.setText(bean[i].expectedDeptTime);
			// A departure difference of "0" or "" colours the expected time green, and any other
			// value, such as "15" or "-5", colours it red.
			if ("0".equals(bean[i].deptTimedif) || "".equals(bean[i].deptTimedif)) {
				yufei_textView.setTextColor(0xFF00FF00);
			} else {
				yufei_textView.setTextColor(0xFFFF0000);
			}
			yudao_textView.setText(bean[i].expectedArrTime);
			// The expected arrival time uses the same rule, based on arrTimedif.
			if ("0".equals(bean[i].arrTimedif) || "".equals(bean[i].arrTimedif)) {
				yudao_textView.setTextColor(0xFF00FF00);
			} else {
				yudao_textView.setTextColor(0xFFFF0000);
			}

			shifei_textView.setText(bean[i].realDeptTime);
			shidao_textView.setText(bean[i].realArrTime);

			flight_dynamic_detail_item
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Logs an analytics event before opening the detail screen for the
							// tapped bean.
							MobclickAgent.onEvent(FlightDynamicDetail.this, "0Dynamic-3-Details");
							Intent intent = new Intent(FlightDynamicDetail.this,
									FlightDynamicDetailSee.class);
							intent.putExtra("bean",
									(FlightDynamicBean) v.getTag());
							baseStartActivity(intent);
						}
					});

			detail_layout.addView(flight_dynamic_detail_item);
			detail_layout.addView(order_split_layout);
		}

		// The footer layout is added once, after every row and separator.
		LinearLayout flight_dynamic_instigate = (LinearLayout) LayoutInflater
				.from(FlightDynamicDetail.this).inflate(
						R.layout.flight_dynamic_instigate, null);
		detail_layout.addView(flight_dynamic_instigate);
	}

}
