/*
 * Shows one flight filter as a list of tappable rows and returns the chosen value to the caller.
 * The "flag" extra decides which rows are built: fixed time ranges, two cabin labels from string
 * resources, an origin and a destination airport list, or a list passed in by the caller. For
 * every flag except cabin and time, "不限" is added as the first row. initFilterView inflates one
 * row per string and highlights the row equal to the incoming condition. It also records each
 * row's text and check views so a later tap can reset the other rows of the same list. The confirm
 * button puts filterCondition, orgAirport and dstAirport into the result intent and finishes.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订票-航班列表页-筛选-二级页面
 * 
 */
public class FlightFilterDetailPage extends BaseActivity {
	private LinearLayout llFilter; // 筛选布局
	private LinearLayout llFilter2; // 筛选布局2
	private Button btnOk; // 确认
	private TextView tvFilter;
	private TextView tvFilter2;
	private Intent gIntent;
	private String flag;
	private String filterCondition; // 上个界面传过来的筛选条件
	private String orgAirport;
	private String dstAirport;
	private String orgCity;
	private String dstCity;
	/**
	 * Text and check views of the rows in llFilter, in row order; a tap walks these to clear every
	 * highlight before marking the tapped row.
	 */
	private List<TextView> tvTexts = new ArrayList<TextView>();
	private List<ImageView> ivCheckBoxs = new ArrayList<ImageView>();
	/**
	 * Same as above for the rows in llFilter2, which only the airport filter fills.
	 */
	private List<TextView> tvTexts2 = new ArrayList<TextView>();
	private List<ImageView> ivCheckBoxs2 = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_flight_filter_detail_layout);
		ViewUtils.inject(this);
		initTitleBackView();
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		gIntent = getIntent();
		// Every later branch calls equals on flag, so the caller must always pass this extra.
		flag = gIntent.getStringExtra("flag");
		filterCondition = gIntent.getStringExtra("filterCondition");
		orgAirport = gIntent.getStringExtra("orgAirport");
		dstAirport = gIntent.getStringExtra("dstAirport");
		orgCity = gIntent.getStringExtra("orgCity");
		dstCity = gIntent.getStringExtra("dstCity");

		tvFilter = (TextView) findViewById(R.id.tvFilter);
		tvFilter2 = (TextView) findViewById(R.id.tvFilter2);
		llFilter = (LinearLayout) findViewById(R.id.llFilter);
		llFilter2 = (LinearLayout) findViewById(R.id.llFilter2);
		btnOk = (Button) findViewById(R.id.btnOk);

		initFilter();
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// All three values are returned whatever the flag; FlightFilterPage reads only the
				// ones that belong to its request code.
				intent.putExtra("filterCondition", filterCondition);
				intent.putExtra("orgAirport", orgAirport);
				intent.putExtra("dstAirport", dstAirport);
				setResult(RESULT_OK, intent);
				baseFinish();
			}
		});
	}

	private void initFilter() {
		List<String> texts = new ArrayList<String>();

		if (flag.equals("time")) { // 筛选-时间点
			setTitle(R.string.schedule_filter_time);
			texts.add("不限");
			texts.add("00:00-06:00");
			texts.add("06:00-12:00");
			texts.add("12:00-18:00");
			texts.add("18:00-24:00");
			initFilterView(llFilter, texts, filterCondition);
		} else if (flag.equals("cabin")) { // 筛选-舱位
			setTitle(R.string.schedule_filter_cabin);
			texts.add(getString(R.string.schedule_economy_class));
			texts.add(getString(R.string.schedule_first_and_business_class));
			initFilterView(llFilter, texts, filterCondition);
		} else if (flag.equals("airport")) { // 筛选-机场
			setTitle(R.string.schedule_filter_airport);
			tvFilter.setVisibility(View.VISIBLE);
			tvFilter2.setVisibility(View.VISIBLE);
			llFilter2.setVisibility(View.VISIBLE);
			tvFilter.setText(orgCity);
			tvFilter2.setText(dstCity);
			// "不限" goes in at index 0 so it is the first row of each airport list, matching the
			// default value the caller uses.
			List<String> orgAirports = (ArrayList<String>) gIntent.getSerializableExtra("orgAirports");
			List<String> dstAirports = (ArrayList<String>) gIntent.getSerializableExtra("dstAirports");
			orgAirports.add(0, "不限");
			dstAirports.add(0, "不限");
			initFilterView(llFilter, orgAirports, orgAirport);
			initFilterView(llFilter2, dstAirports, dstAirport);
		} else {
			// For a flag other than planeStyle or airline, the list passed in is shown unchanged,
			// with no "不限" row added.
			texts = (ArrayList<String>) gIntent.getSerializableExtra("texts");
			if (flag.equals("planeStyle")) { // 筛选-机型
				setTitle(R.string.schedule_filter_plane_style);
				texts.add(0, "不限");
			} else if (flag.equals("airline")) { // 筛选-航空公司
				setTitle(R.string.schedule_filter_airline);
				texts.add(0, "不限");
			}
			initFilterView(llFilter, texts, filterCondition);
		}
	}

	/**
	 * 筛选布局初始化
	 * 
	 * @param llFilterDetail
	 * @param texts
	 * @param filterConditionText
	 *            上个界面传过来的筛选条件
	 */
	private void initFilterView(final LinearLayout llFilterDetail, final List<String> texts, String filterConditionText) {
		for (int i = 0; i < texts.size(); i++) {
			LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.schedule_flight_filter_detail_item_layout, null);
			final TextView tvText = (TextView) view.findViewById(R.id.tvText);
			final ImageView ivCheckBox = (ImageView) view.findViewById(R.id.ivCheckBox);
			ImageView ivLine = (ImageView) view.findViewById(R.id.ivLine);

			// The selection is matched by exact string equality, so filterConditionText must be
			// non-null and spelled exactly as the row text.
			if (filterConditionText.equals(texts.get(i))) {
				ivCheckBox.setBackgroundResource(R.drawable.check_box_red_checked);
				tvText.setTextColor(Color.RED);
			} else {
				ivCheckBox.setBackgroundColor(Color.TRANSPARENT);
				tvText.setTextColor(Color.BLACK);
			}
			if (i == 0) { // 第一行无分隔线
				ivLine.setBackgroundColor(Color.TRANSPARENT);
			} else {
				ivLine.setBackgroundResource(R.drawable.schedule_line);
			}

			tvText.setText(texts.get(i));
			// The row index is stored as the tag, and the listener reads it back to pick the
			// string out of texts.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int i = (Integer) v.getTag();
					// Identity comparison with the two fields tells which list the tapped row
					// belongs to.
					if (llFilterDetail == llFilter) {
						for (int a = 0; a < tvTexts.size(); a++) {
							TextView textView = tvTexts.get(a);
							ImageView imageView = ivCheckBoxs.get(a);
							textView.setTextColor(Color.BLACK);
							imageView.setBackgroundColor(Color.TRANSPARENT);
						}
						// The first list serves both the single-list filters and the airport
						// page's origin list, so a tap there writes both fields.
						filterCondition = texts.get(i);
						orgAirport = texts.get(i);
					} else if (llFilterDetail == llFilter2) {
						for (int a = 0; a < tvTexts2.size(); a++) {
							TextView textView = tvTexts2.get(a);
							ImageView imageView = ivCheckBoxs2.get(a);
							textView.setTextColor(Color.BLACK);
							imageView.setBackgroundColor(Color.TRANSPARENT);
						}
						dstAirport = texts.get(i);
					}
					ivCheckBox.setBackgroundResource(R.drawable.check_box_red_checked);
					tvText.setTextColor(Color.RED);
				}
			});

			// The listener reads these lists only when tapped, so rows registered after it are
			// still reset.
			if (llFilterDetail == llFilter) {
				tvTexts.add(tvText);
				ivCheckBoxs.add(ivCheckBox);
			} else if (llFilterDetail == llFilter2) {
				tvTexts2.add(tvText);
				ivCheckBoxs2.add(ivCheckBox);
			}
			llFilterDetail.addView(view);
		}
	}
}
