/*
 * Shows one flight's detail from the FlightDynamicBean passed in the Intent: route, number,
 * company, date, mapped status, weather at both ends, and planned versus actual times with an
 * early, late or on-time note. onCreate reads the bean, fills the status-code map and then calls
 * initView; with no bean every view keeps its layout default. Text widths come from measuring the
 * container directly, not from a focus callback.
 */
package com.zalnelix.phone.shouhang.flightDynamic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.flightDynamic.bean.FlightDynamicBean;

import java.util.HashMap;

public class FlightDynamicDetailSee extends BaseActivity {

	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;

	@ViewInject(R.id.detail_layout)
	LinearLayout detail_layout;

	@ViewInject(R.id.detail_textView)
	TextView detail_textView;
	@ViewInject(R.id.flight_num_textView)
	TextView flight_num_textView;
	@ViewInject(R.id.hangkong_textView)
	TextView hangkong_textView;
	@ViewInject(R.id.date_textView)
	TextView date_textView;
	@ViewInject(R.id.state_button)
	Button state_button;
	@ViewInject(R.id.from_tem_imageView)
	ImageView from_tem_imageView;
	@ViewInject(R.id.from_tem_textView)
	TextView from_tem_textView;
	@ViewInject(R.id.from_city_textView)
	TextView from_city_textView;
	@ViewInject(R.id.to_tem_imageView)
	ImageView to_tem_imageView;
	@ViewInject(R.id.to_tem_textView)
	TextView to_tem_textView;
	@ViewInject(R.id.to_city_textView)
	TextView to_city_textView;

	@ViewInject(R.id.from_yu_textView)
	TextView from_yu_textView;
	@ViewInject(R.id.from_shi_textView)
	TextView from_shi_textView;
	@ViewInject(R.id.from_bi_textView)
	TextView from_bi_textView;

	@ViewInject(R.id.to_yu_textView)
	TextView to_yu_textView;
	@ViewInject(R.id.to_shi_textView)
	TextView to_shi_textView;
	@ViewInject(R.id.to_bi_textView)
	TextView to_bi_textView;

	/**
	 * Set only from the "bean" extra; it stays null if the extra is missing or the cast fails.
	 */
	FlightDynamicBean bean = null;
	/**
	 * Maps three-letter flight state codes to the Chinese label shown on state_button.
	 */
	HashMap<String, String> stateMap = new HashMap<String, String>();
	int width = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_dynamic_detail_see);
		ViewUtils.inject(this);
		initTitleBackView();
		initTelView();
		initHomeBackView();
		setTitle("航班动态");
		getIntentInfo();
		// The map has to be filled before initView looks up the state label.
		initStateMap();
		initView();
	}

	/**
	 * Both ARR and NDR map to the same label. A code that is not listed makes stateMap.get return
	 * null in initView.
	 */
	private void initStateMap() {
		stateMap.put("ARR", "落地");
		stateMap.put("NDR", "落地");
		stateMap.put("ATA", "到达");
		stateMap.put("CNL", "取消");
		stateMap.put("DEL", "延误");
		stateMap.put("DEP", "起飞");
		stateMap.put("RTR", "返航");
		stateMap.put("SCH", "计划");
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		if (bean != null) {

			detail_textView.setText(bean.deptAirport + " - "
					+ bean.arrAirport);
			flight_num_textView.setText(bean.flightNum);
			hangkong_textView.setText(bean.flightCompany);
			date_textView.setText(bean.deptDate);

			state_button.setText(stateMap.get(bean.flightState));

			BitmapUtils bitmapUtil = new BitmapUtils(FlightDynamicDetailSee.this);
			// The weather image and temperature are set only when the bean carries weather for
			// that end, and the city name is set in either case.
			if (bean.depWeather != null) {
				bitmapUtil.display(from_tem_imageView,
						bean.depWeather.img1Url);
				from_tem_textView.setText(bean.depWeather.temp);
			}
			from_city_textView.setText(bean.flightDepName);

			if (bean.arrWeather != null) {
				bitmapUtil.display(to_tem_imageView,
						bean.arrWeather.img1Url);
				to_tem_textView.setText(bean.arrWeather.temp);
			}
			to_city_textView.setText(bean.flightArrName);

			// UNSPECIFIED specs measure the layout at its natural size, so a width is available in
			// onCreate before any layout pass has run.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			detail_layout.measure(w, h);
			width = detail_layout.getMeasuredWidth();

			// Departure-side texts get half the width plus a 30 px right margin, and arrival-side
			// texts get half the width with no margin. For example, a measured width of 600 gives
			// 300 px each.
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width / 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(0, 0, 30, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			from_yu_textView.setLayoutParams(params2);

			to_yu_textView.setLayoutParams(params);
			to_shi_textView.setLayoutParams(params);

			from_shi_textView.setLayoutParams(params2);
			from_bi_textView.setLayoutParams(params2);
			to_bi_textView.setLayoutParams(params);

			from_yu_textView.setText("预计起飞：" + bean.expectedDeptTime);
			to_yu_textView.setText("预计到达：" + bean.expectedArrTime);
			from_shi_textView.setText("实际起飞：" + bean.realDeptTime);
			to_shi_textView.setText("实际到达：" + bean.realArrTime);
			
			// A difference containing "-" but no ":" is read as minutes early: "-15" becomes
			// "比预计早点15分钟" once the minus sign is stripped.
			if (bean.deptTimedif.contains("-")
					&& !bean.deptTimedif.contains(":")) {
				from_bi_textView.setText("比预计早点"
						+ bean.deptTimedif.replaceAll("-", "") + "分钟");
			} else if ((!"0".equals(bean.deptTimedif) && !"".equals(bean.deptTimedif)) || "-:-".equals(bean.realDeptTime) ) {
				if (!"0".equals(bean.deptTimedif)
						&& !bean.deptTimedif.contains("-")
						&& !"-:-".equals(bean.realDeptTime)) {
					from_bi_textView.setText("比预计晚点"
							+ bean.deptTimedif.replaceAll("-", "") + "分钟");
				}
			} else {
				from_bi_textView.setText("正点起飞");
			}

			// Arrival follows the same early, late and on-time rules, using arrTimedif and
			// realArrTime.
			if (bean.arrTimedif.contains("-") && !bean.arrTimedif.contains(":")) {
				to_bi_textView.setText("比预计早点"
						+ bean.arrTimedif.replaceAll("-", "") + "分钟");
			} else if ((!"0".equals(bean.arrTimedif) && !"".equals(bean.arrTimedif)) || "-:-".equals(bean.realArrTime)) {
				if (!"0".equals(bean.arrTimedif)
						&& !bean.arrTimedif.contains("-")
						&& !"-:-".equals(bean.realArrTime)) {
					to_bi_textView.setText("比预计晚点"
							+ bean.arrTimedif.replaceAll("-", "") + "分钟");
				}
			} else {
				to_bi_textView.setText("正点到达");
			}

		}

	}

	/**
	 * A missing or wrongly typed extra is swallowed, and initView then skips all filling because
	 * bean is null.
	 */
	public void getIntentInfo() {
		try {
			bean = (FlightDynamicBean) getIntent().getSerializableExtra("bean");
		} catch (Exception e) {
		}
	}

}
