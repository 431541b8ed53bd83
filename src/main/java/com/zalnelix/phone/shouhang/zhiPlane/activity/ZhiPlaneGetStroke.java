/*
 * Fetches the passenger's check-in flight segments for the document type, number, airport, name
 * and user id, and lists each segment as a ticket-number header followed by a tappable row.
 * onCreate reads the Intent extras first, because the request URL is built from them. A failed
 * request shows an error layout whose button repeats the request. A reply code other than "1000"
 * shows the server message in a dialog that closes the page. A row opens ZhiPlaneSeat with its
 * segment, but only when the agreement checkbox is ticked.
 */
package com.zalnelix.phone.shouhang.zhiPlane.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.zalnelix.phone.shouhang.activity.RuleView;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiStroke;
import com.zalnelix.phone.shouhang.zhiPlane.util.ZhiPlaneParse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取值机航段信息
 * 
 */
public class ZhiPlaneGetStroke extends BaseActivity {
	ZhiPlaneParse zParse = null;
	/**
	 * Segments from the last successful reply; initView reads only this field.
	 */
	ZhiStroke[] bean = null;
	/**
	 * Request inputs from the Intent; any that is null is sent as an empty value.
	 */
	String inputtype;
	String inputno;
	String passName;
	String org;

	@ViewInject(R.id.textView2)
	TextView textView2;
	@ViewInject(R.id.checkBox1)
	CheckBox checkBox1;
	@ViewInject(R.id.content_layout)
	LinearLayout content_layout;// 中间区域布局
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;

	@ViewInject(R.id.net_error_imageView)
	ImageView net_error_imageView;
	@ViewInject(R.id.net_error_text)
	TextView net_error_text;
	@ViewInject(R.id.net_error_button)
	Button net_error_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhi_plane_stroke);
		ViewUtils.inject(this);
		zParse = ZhiPlaneParse.getAgency(this);
		initTitleBackView();
		initHomeBackView();
		initTelView();
		setTitle("选择航段");
		getIntentInfo();
		getZhiPlaneStroke();
	}

	@OnClick(R.id.net_error_button)
	public void netErrorButtonClick(View view) {
		// Repeats the request with the same extras.
		getZhiPlaneStroke();
	}

	public void getIntentInfo() {
		// Fields not set before an exception stay null, and the URL builder turns them into empty
		// values.
		try {
			Intent gintent = getIntent();
			inputtype = gintent.getStringExtra("inputtype");
			inputno = gintent.getStringExtra("inputno");
			passName = gintent.getStringExtra("passName");
			org = gintent.getStringExtra("org");
		} catch (Exception e) {
		}
	}

	@OnClick(2131296645)
	public void ruleTextviewClick(View view) {
		// Opens the rules page for the check-in agreement.
		Intent intent = new Intent(this, RuleView.class);
		intent.putExtra("title", "条款协议");
		intent.putExtra("conditionType", "CHECKIN_AGREEMENT");
		baseStartActivity(intent);
	}

	/**
	 * 获取航班航段
	 */
	private void getZhiPlaneStroke() {
		String url = UrlString.ZHIPLANE_STROKE;
		try {
			// Placeholders 0 to 5 take type, number, org, name, uid and an empty string, each
			// UTF-8 URL-encoded, e.g. a name "A B" becomes "A+B".
			url = MessageFormat
					.format(url,
							inputtype == null ? "" : URLEncoder.encode(inputtype,
									"UTF-8"),
							inputno == null ? ""
									: URLEncoder.encode(inputno, "UTF-8"),
							org == null ? "" : URLEncoder.encode(org, "UTF-8"),
							passName == null ? "" : URLEncoder.encode(passName,
									"UTF-8"), uid == null ? "" : URLEncoder.encode(
									uid, "UTF-8"),
							"" == null ? "" : URLEncoder.encode("", "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			// If encoding throws, url stays the unfilled template.
			e.printStackTrace();
		}
		logger.e(url);
		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failure swaps the loading view for the error layout with its retry
						// button.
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
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							JSONObject jsons;
							try {
								jsons = new JSONObject(responseInfo.result);
								// The dialog's OK button finishes the page, so the user goes back
								// to fix the input.
								if (!"1000".equals(jsons.getString("code"))) {
									dialogShowRemind(R.string.remind,
											jsons.getString("message"),
											R.string.ok, 0,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											}, null);
								} else {
									bean = zParse.getStroke(jsons);
									// An empty or missing list hides loading and draws nothing,
									// and no error is shown.
									if (bean == null || bean.length == 0) {
										return;
									} else {
										initView();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed JSON reply shows the same error layout as a network
								// failure.
								net_error_layout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Each segment appends four views in order: header, divider, row, divider; two segments
		// add eight children after any existing ones.
		for (int i = 0; i < bean.length; i++) {
			final ZhiStroke stroke = bean[i];
			// 票号提示布局的视图
			LinearLayout order_return_ticket_top = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.order_return_ticket_top, null);
			TextView passenger_textView = (TextView) order_return_ticket_top
					.findViewById(R.id.passenger_textView);
			passenger_textView.setText("票号：" + stroke.tktNo);
			// 票号提示布局
			content_layout.addView(order_return_ticket_top);

			// 航段信息的视图
			LinearLayout zhi_plane_stroke_list_item = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.zhi_plane_stroke_list_item,
							null);
			TextView tvTime = (TextView) zhi_plane_stroke_list_item
					.findViewById(R.id.tvTime);
			TextView flight_num_textView = (TextView) zhi_plane_stroke_list_item
					.findViewById(R.id.flight_num_textView);
			TextView date_textView = (TextView) zhi_plane_stroke_list_item
					.findViewById(R.id.date_textView);
			TextView from_textView = (TextView) zhi_plane_stroke_list_item
					.findViewById(R.id.from_textView);
			TextView to_textView = (TextView) zhi_plane_stroke_list_item
					.findViewById(R.id.to_textView);
			tvTime.setText(stroke.takeoffTime);
			flight_num_textView.setText(stroke.flightNo);
			date_textView.setText(stroke.takeoffDate);
			from_textView.setText(stroke.orgAirp);
			to_textView.setText(stroke.dstAirp);

			// The tag carries the row's own segment, and the listener reads it back from the
			// clicked view.
			zhi_plane_stroke_list_item.setTag(stroke);
			zhi_plane_stroke_list_item
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without the agreement ticked, the tap only shows a reminder.
							if (!checkBox1.isChecked()) {
								toastShort("请阅读《网上预办登记手续注意事项》");
							} else {
								ZhiStroke tempBean = (ZhiStroke) v.getTag();
								Intent intent = new Intent(
										ZhiPlaneGetStroke.this,
										ZhiPlaneSeat.class);
								// The tapped segment goes to the seat page as the extra "bean".
								intent.putExtra("bean", tempBean);
								baseStartActivity(intent);
							}
						}
					});

			LinearLayout order_split_layout = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.order_split_layout, null);
			content_layout.addView(order_split_layout);
			content_layout.addView(zhi_plane_stroke_list_item);
			LinearLayout order_split_layout2 = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.order_split_layout, null);
			content_layout.addView(order_split_layout2);
		}
	}

}
