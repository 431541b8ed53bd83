/*
 * Collects a departure city, arrival city, airline and date for a ticket-product search, then
 * launches TicketProductMainActivity with their codes. Each choice comes back from a picker screen
 * through onActivityResult, told apart by the request codes DEPCITY, ARRCITY, AIR and DATE, and
 * the fields depbean, arrbean and airlinebean hold the current choice. City and airline choices
 * are written to preferences under the LAST_* keys and read back by restoreFromCache on the next
 * onCreate. That call must run before updateView, which dereferences all three beans. The date is
 * not persisted and starts as today each time.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.schedule.activity.CitySelectorPage;
import com.zalnelix.phone.shouhang.schedule.activity.DatePickerPage;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.user.bean.AirLineBean;
import com.zalnelix.phone.shouhang.util.DateUtils;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;

import java.util.Calendar;
import java.util.Date;

public class TicketProductActivity extends BaseActivity {
	/**
	 * Preference keys shared by restoreFromCache, which reads them, and onActivityResult, which
	 * writes them; renaming one loses the stored value.
	 */
	private static final String LAST_ORG_CITY = "last_org_city";
	private static final String LAST_ORG_CITY_CODE = "last_org_city_code";
	private static final String LAST_DST_CITY = "last_dst_city";
	private static final String LAST_DST_CITY_CODE = "last_dst_city_code";
	private static final String LAST_LINE = "last_line";
	private static final String LAST_LINE_CODE = "last_line_code";
	private static final String LAST_LINE_ICON = "last_line_icon";

	/**
	 * Request codes, 257 to 260 in decimal; they only need to be distinct so onActivityResult can
	 * tell the results apart.
	 */
	static int DEPCITY = 0x101;
	static int ARRCITY = 0x102;
	static int AIR = 0x103;
	static int DATE = 0x104;

	@ViewInject(R.id.dep_layout)
	LinearLayout dep_layout;

	@ViewInject(R.id.depcity)
	TextView depcity;

	AirportBean depbean;
	@ViewInject(R.id.arr_layout)
	LinearLayout arr_layout;

	@ViewInject(R.id.arrcity)
	TextView arrcity;
	AirportBean arrbean;
	@ViewInject(R.id.fly_layout)
	RelativeLayout fly_layout;

	@ViewInject(R.id.icon)
	ImageView icon;

	@ViewInject(R.id.name)
	TextView name;
	AirLineBean airlinebean;
	@ViewInject(R.id.date_layout)
	RelativeLayout date_layout;

	@ViewInject(R.id.datetx)
	TextView datetx;
	@ViewInject(R.id.button_submit)
	Button button_submit;
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tickeproduct_layout);
		ViewUtils.inject(this);
		initHomeBackView();
		initTelView();
		initTitleBackView();
		// Today in yyyy-MM-dd form; submit sends whatever text this view shows, so this becomes
		// the default date.
		String currentDate = DateUtils
				.formatDate(new Date(), "yyyy-MM-dd");

		datetx.setText(currentDate);
		bitmapUtils = new BitmapUtils(this);

		// The fly_icon placeholder shows while loading and on failure; RGB_565 stores 2 bytes per
		// pixel instead of 4 and drops alpha.
		bitmapUtils.configDefaultLoadingImage(R.drawable.fly_icon);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fly_icon);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		restoreFromCache();
		updateView();
		setTitle("机票产品");
	}

	private void updateView() {
		// On first run the stored city names are empty strings, so both city labels start blank.
		depcity.setText(depbean.airportCity);
		arrcity.setText(arrbean.airportCity);

		name.setText(airlinebean.arilinesName);
		// The icon is only loaded when a URL is stored; the HU default sets none.
		if (!TextUtils.isEmpty(airlinebean.imageUrl)) {
			bitmapUtils.display(icon, airlinebean.imageUrl);
		}
	}

	private void restoreFromCache() {
		// Each getShared falls back to an empty string, so after this method the beans are never
		// null, though their codes may be empty.
		depbean = new AirportBean();
		depbean.airportCode = PreferenceUtil.getShared(this, LAST_ORG_CITY_CODE,
				"");
		depbean.airportCity = PreferenceUtil.getShared(this, LAST_ORG_CITY,
				"");
		arrbean = new AirportBean();
		arrbean.airportCode = PreferenceUtil.getShared(this, LAST_DST_CITY_CODE,
				"");
		arrbean.airportCity = PreferenceUtil.getShared(this, LAST_DST_CITY, "");
		airlinebean = new AirLineBean();
		airlinebean.airlinesCode = PreferenceUtil.getShared(this, LAST_LINE_CODE,
				"");
		airlinebean.arilinesName = PreferenceUtil.getShared(this, LAST_LINE, "");
		airlinebean.imageUrl = PreferenceUtil
				.getShared(this, LAST_LINE_ICON, "");
		// 如果有问题之间显示默认值
		if (TextUtils.isEmpty(airlinebean.airlinesCode)) {
			// Keyed on the code alone, so a stored name or icon without a code is overwritten by
			// the defaults.
			airlinebean.airlinesCode = "HU";
			airlinebean.arilinesName = "海南航空";
			airlinebean.imageUrl = null;
		}
	}

	@OnClick(R.id.button_submit)
	public void submit(View v) {
		// Cities are checked by code, not name; an empty code from an unset preference stops
		// submission with a toast. The airline has no check because restoreFromCache always leaves
		// it a code.
		if (TextUtils.isEmpty(depbean.airportCode)) {
			toastShort("请选择出发城市！");
			return;
		}
		if (TextUtils.isEmpty(arrbean.airportCode)) {
			toastShort("请选择到达城市！");
			return;
		}
		Intent i = new Intent(TicketProductActivity.this,
				TicketProductMainActivity.class);
		// The receiving activity gets the choices under the keys org, dst, air and date.
		i.putExtra("org", depbean.airportCode);
		i.putExtra("dst", arrbean.airportCode);
		i.putExtra("air", airlinebean.airlinesCode);
		i.putExtra("date", datetx.getText().toString());
		baseStartActivity(i);
	}

	@OnClick(R.id.dep_layout)
	public void seldep(View v) {
		Intent intent = new Intent(TicketProductActivity.this,
				CitySelectorPage.class);

		// Both city pickers open the same page; only the request code tells onActivityResult which
		// side to fill.
		baseStartActivityForResult(intent, DEPCITY);

	}

	@OnClick(R.id.arr_layout)
	public void selarr(View v) {
		Intent intent = new Intent(TicketProductActivity.this,
				CitySelectorPage.class);

		baseStartActivityForResult(intent, ARRCITY);
	}

	@OnClick(R.id.date_layout)
	public void seldate(View v) {
		Intent intent = new Intent(TicketProductActivity.this,
				DatePickerPage.class);
		// Today's calendar is sent as both the depart and the return date, with the one-way trip
		// type "OW"; the chosen date comes back under "departDate".
		Calendar cale = Calendar.getInstance();
		cale.setTimeInMillis(System.currentTimeMillis());
		intent.putExtra("dateType", "depart");
		intent.putExtra("tripType", "OW");
		intent.putExtra("departCalendar", cale);
		intent.putExtra("returnCalendar", cale);
		baseStartActivityForResult(intent, DATE);
	}

	@OnClick(R.id.fly_layout)
	public void selair(View v) {
		Intent intent = new Intent(TicketProductActivity.this,
				AirLineListActivity.class);
		// The fallback code "HU" matches the default in restoreFromCache and marks the airline
		// that is preselected in the list.
		if (airlinebean == null) {
			intent.putExtra("airsel", "HU");
		} else {
			intent.putExtra("airsel", airlinebean.airlinesCode);
		}
		baseStartActivityForResult(intent, AIR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current selection and the stored values unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == DEPCITY) {
			// The label and the preferences are updated together, so the next launch restores this
			// pick.
			depbean = (AirportBean) data.getSerializableExtra("AirportBean");
			depcity.setText(depbean.airportCity);
			// 保存到SharedPreference
			PreferenceUtil.updateSetting(this, LAST_ORG_CITY, depbean.airportCity);
			PreferenceUtil.updateSetting(this, LAST_ORG_CITY_CODE,
					depbean.airportCode);
		}
		if (requestCode == ARRCITY) {
			arrbean = (AirportBean) data.getSerializableExtra("AirportBean");
			arrcity.setText(arrbean.airportCity);
			// 保存到SharedPreference
			PreferenceUtil.updateSetting(this, LAST_DST_CITY, arrbean.airportCity);
			PreferenceUtil.updateSetting(this, LAST_DST_CITY_CODE,
					arrbean.airportCode);
		}
		if (requestCode == AIR) {
			// Name, code and icon URL are stored together so that restoreFromCache can rebuild the
			// same airline.
			airlinebean = (AirLineBean) data.getSerializableExtra("airlinebean");
			name.setText(airlinebean.arilinesName);
			bitmapUtils.display(icon, airlinebean.imageUrl);
			// 保存到SharedPreference
			PreferenceUtil.updateSetting(this, LAST_LINE,
					airlinebean.arilinesName);
			PreferenceUtil.updateSetting(this, LAST_LINE_CODE,
					airlinebean.airlinesCode);
			PreferenceUtil.updateSetting(this, LAST_LINE_ICON,
					airlinebean.imageUrl);
		}
		if (requestCode == DATE) {
			// Replaces the displayed date that submit reads; the date is not saved to preferences.
			datetx.setText(data.getStringExtra("departDate"));
		}
	}
}
