/*
 * Collects the passenger name, document type and number and the departure airport for check-in,
 * checks them, and opens CheckinWeb with the values. The departure airport is prefilled from
 * GlobalContext. When a located city is known, two requests run in a chain: searchAirport looks
 * for an airport whose city name equals departCity's, then initAirPortData fetches the check-in
 * airport list, and parseAirportBean shows the matching name. An airport chosen in
 * CitySelectorPage sets airportPicked, and that flag stops a later reply from overwriting the
 * choice. The departCity, org and cityAirport fields are shared by these callbacks.
 */
package com.zalnelix.phone.shouhang.zhiPlane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.activity.RuleView;
import com.zalnelix.phone.shouhang.schedule.activity.CitySelectorPage;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.schedule.bean.AirportResponse;
import com.zalnelix.phone.shouhang.schedule.bean.Constants;
import com.zalnelix.phone.shouhang.schedule.util.JsonUtils;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiAirPort;
import com.zalnelix.phone.shouhang.zhiPlane.util.IdcardValidator;
import com.zalnelix.phone.shouhang.zhiPlane.util.ZhiPlaneParse;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 值机信息填写页面
 * 
 */
public class ZhiPlaneEdit extends BaseActivity {
	@ViewInject(R.id.name_edit)
	EditText name_edit;
	@ViewInject(R.id.card_num_edit)
	EditText card_num_edit;
	@ViewInject(R.id.air_plane_txt)
	TextView air_plane_txt;
	@ViewInject(R.id.button_submit)
	Button button_submit;
	ArrayList<View> popList = new ArrayList<View>();
	@ViewInject(R.id.rule_textview)
	TextView rule_textview;
	@ViewInject(R.id.spinner)
	Spinner spinner;
	@ViewInject(R.id.main_home)
	Button main_home;
	@ViewInject(R.id.airport_layout)
	RelativeLayout airport_layout;
	/* 选择城市 */
	public static int AIRPORTBACKRSULT = 0x1;
	/**
	 * Airport used to match search results; searchAirport copies the matched airportCode into it,
	 * and parseAirportBean then reads that code.
	 */
	private AirportBean departCity;

	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.zhi_record_layout)
	LinearLayout zhi_record_layout;

	private GlobalContext global;
	/**
	 * Full name of the airport matched by searchAirport; it stays null when no city matches, and
	 * then the loading view is hidden.
	 */
	private String cityAirport;

	/**
	 * Order matters: a spinner position is used as an index into this array, and index 0 is the
	 * default.
	 */
	private static final String[] card_type = { "身份证", "票号", "护照", };
	private ArrayAdapter<String> adapter = null;
	private Animation animation = null;
	/**
	 * Display name of the selected document type; it drives the hint, the empty-field toast and
	 * the idType mapping in submitClick.
	 */
	private String str_card_type = null;
	/**
	 * Airport code of the departure, set from departAirportBean, from the picker result, or from
	 * parseAirportBean.
	 */
	private String org = null;
	/**
	 * Set once the user picks an airport and never cleared, so check-in list replies that arrive
	 * later are ignored.
	 */
	private boolean airportPicked = false;
	ZhiPlaneParse zParse = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhi_plane_edit);
		// Injection must come before initSpinner and the prefill below, which use the injected
		// views.
		ViewUtils.inject(this);
		zParse = ZhiPlaneParse.getAgency(this);

		global = GlobalContext.getInstance();
		initSpinner();

		// With a located city but no located airport bean, a placeholder bean built from just the
		// city name is used, and searchAirport fills in its code.
		if (global.locationCity != null) {
			if (global.locationAirportBean != null) {
				departCity = global.locationAirportBean;
			} else {
				departCity = new AirportBean("", global.locationCity, "", "", "", "",
						"", "", "");
			}
			searchAirport();
		}
		// A set departAirportBean replaces departCity for the shown text and org, and because the
		// search reply arrives later, the match in searchAirport then runs against this bean.
		if (global.departAirportBean != null) {
			departCity = global.departAirportBean;
			air_plane_txt.setText(departCity.airportCity);
			org = departCity.airportCode;
		}
		// Prefill only when a user name exists; the stored identity number is added only if it is
		// also non-empty.
		if (uname != null && !uname.equals("")) {
			name_edit.setText(uname);
			String num = PreferenceUtil.getShared(this,
					"login_identify_num", "");
			if (num != null && !num.equals("")) {
				card_num_edit.setText(num);
			}
		}
		initView();
		initTitleBackView();
		setTitle(R.string.check_in_title);
	}

	private void initView() {
		// 点击值机记录按钮
		zhi_record_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhiPlaneEdit.this, ZhiPlaneHistory.class);
				baseStartActivity(intent);
			}
		});

	}

	/** 初始化弹出框，并给弹出框赋值 */
	private void initSpinner() {
		// Matches index 0 so that the hint, the toast and the mapping work before any selection
		// event fires.
		str_card_type = "身份证";
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, card_type);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		animation = AnimationUtils.loadAnimation(this, R.anim.spinner_dropdown);

		spinner.setSelection(0);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the position in card_type, e.g. 2 gives "护照" and the hint "输入护照".
				str_card_type = card_type[arg2];
				card_num_edit.setHint("输入" + str_card_type);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	@OnClick(R.id.rule_textview)
	public void ruleTextviewClick(View view) {
		MobclickAgent.onEvent(this, "0Checkin-2-html5");
		Intent intent = new Intent(this, RuleView.class);
		intent.putExtra("title", "值机条件");
		intent.putExtra("conditionType", "CHECKIN_CONDITION");
		baseStartActivity(intent);
	}

	@OnClick(R.id.airport_layout)
	public void airplaneClick(View view) {
		Intent intent = new Intent(this, CitySelectorPage.class);
		// The picked airport comes back in onActivityResult under this same request code.
		baseStartActivityForResult(intent, AIRPORTBACKRSULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no OK result and leaves the current airport untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == AIRPORTBACKRSULT) {
				// This local departCity shadows the field. Only org and the shown text change, and
				// airportPicked keeps a later parseAirportBean from replacing them.
				AirportBean departCity = (AirportBean) data
						.getSerializableExtra("AirportBean");
				airportPicked = true;
				org = departCity.airportCode;
				air_plane_txt.setText(departCity.airportCity);
			}
		}
	}

	@OnClick(R.id.button_submit)
	public void submitClick(View view) {
		// Checks run in order: name, then number, then the format for the type; the first failure
		// shows a toast and stops.
		if (name_edit.getText() == null || "".equals(name_edit.getText().toString())) {
			toastShort("姓名不能为空");
			return;
		}
		if (card_num_edit.getText() == null
				|| "".equals(card_num_edit.getText().toString())) {
			toastShort(str_card_type + "不能为空");
			return;
		}
		// The display names are mapped to the codes ETNO, NI and PP that are sent on;
		// str_card_type keeps the display name, which the empty-field toast reads.
		String idType = str_card_type;
		if ("票号".equals(str_card_type)) {
			idType = "ETNO";
		} else if ("身份证".equals(str_card_type)) {
			idType = "NI";
			IdcardValidator iv = new IdcardValidator();
			if (!iv.isValidatedAllIdcard(card_num_edit.getText().toString())) {
				toastLong("身份证格式错误");
				return;
			}

		} else if ("护照".equals(str_card_type)) {
			idType = "PP";
			// Passport numbers need at least three characters, e.g. "E1" is rejected and "E12"
			// passes.
			if (card_num_edit.getText().toString().length() < 3) {
				toastLong("护照号不得小于3位");
				return;
			}
		}
		// The departure is sent as the shown airport text; idType carries the mapped code and
		// mobileNum is always empty.
		Intent intent = new Intent(ZhiPlaneEdit.this, CheckinWeb.class);
		intent.putExtra("url", "http://checkin.example/checkin");
		intent.putExtra("title", "值机");
		intent.putExtra("namestr", name_edit.getText().toString());
		intent.putExtra("mobileNum", "");
		intent.putExtra("depcity", air_plane_txt.getText().toString());
		intent.putExtra("idType", idType);
		intent.putExtra("idNum", card_num_edit.getText().toString());
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		// Attaches the record listener again each time the page resumes.
		initView();
		super.onResume();
	}

	// 获取当前城市所在机场
	private void searchAirport() {
		// Builds FLIGHT_URL + "searchAirport?" + AUTH_INFO + "&scopeFlag=0".
		String url = Constants.FLIGHT_URL + "searchAirport" + "?";
		url = url + UrlString.AUTH_INFO + "&scopeFlag=" + 0;

		// Uses a 20000 ms timeout and a very short cache expiry for GET replies.
		HttpUtils httpUtils = new HttpUtils(20000);
		httpUtils.configCurrentHttpGetCacheExpiry(10);

		Log.e("查询城市url：", url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loading_layout.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						super.onStart();
						loading_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> objectResponseInfo) {
						AirportResponse response = JsonUtils
								.parseAirportResponse(objectResponseInfo.result);
						// The loading layout is hidden on failure, on an unusable reply, when
						// nothing matches, or when the second request finishes.
						if (response != null && response.code.equals("1000")
								&& response.airportBeans != null
								&& response.airportBeans.size() > 0) {
							// The reply's list replaces the empty one just made; the loop stops at
							// the first entry whose airportCity exactly equals departCity's.
							ArrayList<AirportBean> tempbeans = new ArrayList<AirportBean>();
							tempbeans = response.airportBeans;
							for (int i = 0; i < tempbeans.size(); i++) {
								Log.e("city", departCity.airportCity + "-"
										+ tempbeans.get(i).airportCity);
								// On a match, the airport code is copied into departCity before
								// initAirPortData runs, because parseAirportBean compares against
								// that code.
								if (departCity.airportCity.equals(tempbeans.get(i).airportCity)) {
									cityAirport = tempbeans.get(i).airportFullName;
									departCity.airportCode = tempbeans.get(i).airportCode;
									initAirPortData();
									break;
								}
							}
							// The empty branch leaves the loading view shown, since
							// initAirPortData's callbacks hide it.
							if (cityAirport != null && !cityAirport.equals("")) {

							} else {
								loading_layout.setVisibility(View.GONE);
							}
						} else {
							loading_layout.setVisibility(View.GONE);
						}
					}
				});
	}

	public void initAirPortData() {
		String url = UrlString.ZHIAIRPORT_URL;
		try {
			// Fills the template's first two placeholders with the URL-encoded "CN" and an empty
			// string.
			url = MessageFormat.format(url, "CN" == null ? ""
					: URLEncoder.encode("CN", "UTF-8"), "" == null ? "" : URLEncoder
					.encode("", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loading_layout.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				loading_layout.setVisibility(View.VISIBLE);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Loading is hidden first, so it also ends on an empty reply, a JSON error or a
				// non-1000 code, and in those cases the text is left as it was.
				loading_layout.setVisibility(View.GONE);
				if (responseInfo.result != null && !responseInfo.result.equals("")) {
					JSONObject jsons;
					try {
						jsons = new JSONObject(responseInfo.result);
						if ("1000".equals(jsons.getString("code"))) {
							ZhiAirPort[] bean = zParse.getAirPort(jsons);
							parseAirportBean(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void parseAirportBean(ZhiAirPort[] bean) {
		// A user's pick wins over the automatic airport.
		if (airportPicked) {
			return;
		}
		for (int j = 0; j < bean.length; j++) {
			// Shows the first check-in airport whose applyAirPort equals the matched code; with no
			// match, the text and org stay unchanged.
			if (bean[j].applyAirPort.equals(departCity.airportCode)) {
				air_plane_txt.setText(bean[j].airportName);
				org = departCity.airportCode;
				break;
			}
		}
	}

}
