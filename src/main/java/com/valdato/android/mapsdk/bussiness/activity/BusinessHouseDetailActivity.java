/*
 * Shows one room's booking details and keeps the displayed total price in step with the room count
 * and the chosen check-in and leave times. onCreate reads the room, price list and phone numbers
 * from the launching Intent, then builds the views, attaches listeners and fills in the room data,
 * in that order. The time picker is started for request code 0, and its result comes back through
 * onActivityResult, which stores both times and reprices through calculatePrice. The add and
 * reduce buttons share houseNum, price and the stored times with that repricing path.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.adapter.BusinessRestaurantItemDetailPagerAdapter;
import com.valdato.android.mapsdk.bussiness.model.HouseDetail;
import com.valdato.android.mapsdk.bussiness.model.PriceListItem;
import com.valdato.android.mapsdk.bussiness.util.DateHelper;
import com.valdato.android.mapsdk.bussiness.util.PopupWindowsUtils;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.views.IndexPoints;
import com.valdato.android.mapsdk.bussiness.views.PriceListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * Description: 客房详情activity
 */
public class BusinessHouseDetailActivity extends BaseActivity {

	private TextView priceTv;// 客房单价
	private TextView totalPriceTv;// 一共消费
	private TextView houseNumTv;// 预订的客房数量
	private TextView titleBarNameTv;// 标题栏客房名称
	private TextView nameTv;// 客房名称
	private Button timeChoiceBtn;// 选择时间的按钮
	private Button addBtn;// 添加预订房间的按钮
	private Button reduceBtn;// 减少预订房间的按钮
	private Button priceListBtn;// 价格一览
	private Button telBtn;// 客房预定电话
	/**
	 * Kept between 1 and 5 by the add and reduce handlers; it multiplies every total shown.
	 */
	private int houseNum = 1;// 预订的房间数
	private ViewPager pager;// 客房图片的轮播
	private LinearLayout pagerContainer;// 容纳图片轮播容器
	private View timeChoiceLayout;// 时间选择按钮的容器
	private View checkInTimeLayout;// 入住时间容器
	private View leaveTimeLayout;// 离开时间容器
	private View containerLayout;// 客房图片轮播的容器
	private IndexPoints indexPoints;// 图片轮播的索引点
	private TextView checkInTimeTv;// 入住时间容器中的文本
	private TextView leaveTimeTv;// 离开时间容器中的文本
	private TextView inHouseHoursLabel;// 单价下面的标签,小时房 -> X小时
	private TextView houseNumLabel;// 一共消费下面的标签，X元 x 预定的房间数，例如:100元 * 1间
	private View parentView;// 根View
	private AlertDialog dialog;// 显示价格列表的对话框
	// 用户选择的入住和离开时间
	private String selectedCheckInTime;
	/**
	 * Both stay null until the time picker returns data; the add and reduce handlers use a null
	 * check-in time to mean no time has been chosen yet.
	 */
	private String selectedLeaveTime;
	private int screenWidth;// 屏幕宽度
	private String bathRoom;// 房间是否含有卫浴
	private String id;// 客房id
	private String tels;// 客房拨打电话
	/**
	 * Comma-separated parts of tels; an index into this array picks the number to dial.
	 */
	private String[] items;// 客房拨打电话
	/**
	 * Falls back to 100 when the Intent has no "price" extra, and is replaced by whatever price
	 * calculatePrice picks, so later totals without times use it.
	 */
	private int price;// 默认价格
	private HouseDetail detail;
	private ArrayList<PriceListItem> priceListItems;// 价格列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this,
				"palm360_activity_business_house_detail"));
		DisplayMetrics outMetrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Must be read before initViews, because the image area and the pager are sized from this
        // width.
        screenWidth = outMetrics.widthPixels;
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        tels = intent.getStringExtra("tels");
        // With no tels in the Intent (the demo menu passes no room) there is no number to dial.
        items = tels == null ? new String[0] : tels.split(",");
        priceListItems = (ArrayList<PriceListItem>) intent.getSerializableExtra("priceListItems");
        price = intent.getIntExtra("price", 100);
        detail = (HouseDetail) intent.getSerializableExtra("detail");
        bathRoom = intent.getStringExtra("bathRoom");
		initViews();
		initData();
		setListeners();
		// Runs after initViews so that the placeholder pages set there are replaced by the real
		// image; with no room passed in, the screen opens without one.
		if (detail != null) {
			setViews(detail);
		}
	}

	/**
	 * 
	 * Description : 设置视图
	 */
	private void setViews(HouseDetail detail) {
		priceTv.setText(detail.getNewPrice());
		totalPriceTv.setText(detail.getNewPrice());
		titleBarNameTv.setText(detail.getName());
		// A bathroom value of "1" adds the with-bathroom suffix to the name; any other value, null
		// included, shows the plain name.
		if ("1".equals(detail.getBathRoom())) {
			nameTv.setText(detail.getName() + "(含卫浴)");
		} else {
			nameTv.setText(detail.getName());
		}
		ArrayList<String> imgUrls = new ArrayList<String>();
		// The image field is a comma-separated list of paths, one carousel page and dot each.
		for (String image : detail.getImages().split(",")) {
			imgUrls.add("http://sdk.images.example/" + image);
		}
		indexPoints.setCount(imgUrls.size());
		pager.setAdapter(new BusinessRestaurantItemDetailPagerAdapter(this,
				screenWidth, imgUrls));
	}

	/**
	 * 
	 * Description : 初始化视图
	 */
	private void initViews() {
		findViewById(ResourceUtil.getId(this, "palm360_btn_back"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popActivity();
					}
				});
		priceTv = (TextView) findViewById(ResourceUtil.getId(this,
				"palm360_price_tv"));
		totalPriceTv = (TextView) findViewById(ResourceUtil.getId(this,
				"palm360_total_price_tv"));
		parentView = findViewById(ResourceUtil.getId(this,
				"palm360_bussiness_house_detail"));
		timeChoiceBtn = (Button) findViewById(ResourceUtil.getId(this,
				"palm360_btn_time_choice"));
		timeChoiceLayout = findViewById(ResourceUtil.getId(this,
				"palm360_layout_time_choice"));
		checkInTimeLayout = findViewById(ResourceUtil.getId(this,
				"palm360_layout_checkInTime"));
		leaveTimeLayout = findViewById(ResourceUtil.getId(this,
				"palm360_layout_leaveTime"));
		checkInTimeTv = (TextView) findViewById(ResourceUtil.getId(this,
				"palm360_tv_checkInTime"));
		leaveTimeTv = (TextView) findViewById(ResourceUtil.getId(this,
				"palm360_tv_leaveTime"));
		addBtn = (Button) findViewById(ResourceUtil.getId(this,
				"palm360_btn_add"));
		reduceBtn = (Button) findViewById(ResourceUtil.getId(this,
				"palm360_btn_reduce"));
		priceListBtn = (Button) findViewById(ResourceUtil.getId(this,
				"palm360_btn_price_list"));
		houseNumTv = (TextView) findViewById(ResourceUtil.getId(this,
				"palm360_tv_house_num"));
		telBtn = (Button) findViewById(ResourceUtil.getId(this,
				"palm360_btn_tel"));
		nameTv = (TextView) findViewById(ResourceUtil.getId(this, "nameTv"));
		titleBarNameTv = (TextView) findViewById(ResourceUtil.getId(this,
				"title_bar_name"));
		containerLayout = findViewById(ResourceUtil.getId(this,
				"palm360_container_layout"));
		// The carousel is half as tall as it is wide; a 1080-pixel-wide screen gives a 1080×540
		// area.
		containerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				screenWidth, screenWidth / 2));
		indexPoints = (IndexPoints) findViewById(ResourceUtil.getId(this,
				"palm360_points"));
		// The pager is built in code rather than taken from the layout, and it only appears once
		// it is added to pagerContainer below.
		pager = new ViewPager(this);
		pager.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				screenWidth / 2));
		pagerContainer = (LinearLayout) findViewById(ResourceUtil.getId(this,
				"palm360_view_pager_container"));
		// 初始化单价下方的时长标签
		inHouseHoursLabel = (TextView) findViewById(ResourceUtil.getId(this,
				"palm360_house_hours_label"));
		// 初始化一共消费文本左下方的说明
		houseNumLabel = (TextView) findViewById(ResourceUtil.getId(this,
				"palm360_house_total_label"));
		inHouseHoursLabel.setText("1小时");
		pagerContainer.addView(pager);
		// 设置初始化的客房轮播和索引点
		ArrayList<String> imgUrls = new ArrayList<String>();
		// Five empty entries make the pager and dots show placeholder pages until setViews
		// supplies the real images.
		for (int i = 0; i < 5; i++) {
			imgUrls.add("");
		}
		indexPoints.setCount(imgUrls.size());
		pager.setAdapter(new BusinessRestaurantItemDetailPagerAdapter(this,
				screenWidth, imgUrls));
	}

	/**
	 * 
	 * Description : 初始化数据
	 */
	private void initData() {

	}

	/**
	 * 
	 * Description : 设置监听器
	 */
	private void setListeners() {
		// 客房图片轮播监听器
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with the visible page.
				indexPoints.setSeletion(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 点击跳转到时间选择页面
		timeChoiceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessHouseDetailActivity.this,
						BusinessTimeChoiceActivity.class);
				// This plain button sends no times or checkedId, so the picker starts with no
				// prior choice.
				startActivityForResult(intent, 0);
			}
		});
		// 入住时间传递给时间选择控件信息
		checkInTimeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessHouseDetailActivity.this,
						BusinessTimeChoiceActivity.class);
				intent.putExtra("checkInTime", selectedCheckInTime);
				intent.putExtra("leaveTime", selectedLeaveTime);
				// checkedId tells the picker which field is being edited: 0 for check-in, 1 for
				// leave time; both current times are passed along so the picker can start from
				// them.
				intent.putExtra("checkedId", 0);
				startActivityForResult(intent, 0);
			}
		});
		// 离开时间传递给时间选择控件信息
		leaveTimeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessHouseDetailActivity.this,
						BusinessTimeChoiceActivity.class);
				intent.putExtra("checkInTime", selectedCheckInTime);
				intent.putExtra("leaveTime", selectedLeaveTime);
				intent.putExtra("checkedId", 1);
				startActivityForResult(intent, 0);
			}
		});
		// 客房电话预定
		telBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PopupWindowsUtils.showListAlert(
						BusinessHouseDetailActivity.this, parentView, "拨打电话？",
						items, null, new PopupWindowsUtils.OnAlertSelectId() {

							@Override
							public void onClick(int whichButton) {
								// Only a tap at an index inside the items array dials; index
								// items.length dials nothing.
								if (whichButton != items.length) {
									// Dashes are removed before dialing, so "12-34" becomes
									// "tel:1234"; DIAL only opens the dialer and places no call.
									Intent phoneIntent = new Intent(
											"android.intent.action.DIAL", Uri
													.parse("tel:"
															+ items[whichButton]
																	.replace(
																			"-",
																			"")));
									startActivity(phoneIntent);
								}
							}
						}, null);
			}
		});
		// 添加按钮
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at 5 rooms; once times are chosen the total is recomputed from the price
				// list instead of scaling the stored price.
				if (houseNum < 5) {
					houseNumTv.setText(String.valueOf(++houseNum));
					houseNumLabel
							.setText("元 X " + houseNumTv.getText() + "间");
					// 无选择入住时间和退房时间的时候，价格直接放大倍数
					if (selectedCheckInTime == null) {
						totalPriceTv.setText("" + houseNum * price);
					} else {
						calculatePrice(selectedCheckInTime, selectedLeaveTime);
					}
				}
			}
		});
		// 减号按钮
		reduceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at 1 room, so the count never reaches zero.
				if (houseNum > 1) {
					houseNumTv.setText(String.valueOf(--houseNum));
					houseNumLabel
							.setText("元 X " + houseNumTv.getText() + "间");
					// 无选择入住时间和退房时间的时候，价格直接放大倍数
					if (selectedCheckInTime == null) {
						totalPriceTv.setText("" + houseNum * price);
					} else {
						calculatePrice(selectedCheckInTime, selectedLeaveTime);
					}
				}
			}
		});
		// 价格一览按钮
		priceListBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built once and reused, so later clicks show the list built on the
				// first click.
				if (dialog != null) {
					dialog.show();
				} else {
					dialog = new AlertDialog.Builder(
							BusinessHouseDetailActivity.this).create();
					dialog.show();

					PriceListView view = new PriceListView(
							BusinessHouseDetailActivity.this, priceListItems);
					Button closeBtn = (Button) view.findViewById(ResourceUtil
							.getId(BusinessHouseDetailActivity.this,
									"palm360_close"));
					closeBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					// The content view is set after show() has been called on the dialog.
					dialog.setContentView(view);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:// 时间选择
			// A null Intent leaves the button, the stored times and the price as they were.
			if (data != null) {
				// After the first result, the single time button gives way to the separate
				// check-in and leave rows, each of which can reopen the picker.
				timeChoiceLayout.setVisibility(View.GONE);
				checkInTimeLayout.setVisibility(View.VISIBLE);
				leaveTimeLayout.setVisibility(View.VISIBLE);
				selectedCheckInTime = data.getStringExtra("checkInTime");
				selectedLeaveTime = data.getStringExtra("leaveTime");
				setTimeTv(selectedCheckInTime, selectedLeaveTime);
				calculatePrice(selectedCheckInTime, selectedLeaveTime);
			}
			break;
		}
	}

	/**
	 * 
	 * Description : 设置视图的文本
	 * 
	 * @param checkInTime
	 * @param leaveTime
	 */
	private void setTimeTv(String checkInTime, String leaveTime) {
		checkInTimeTv.setText(DateHelper.dateStrSwitchToDetailWithHM(checkInTime));
		leaveTimeTv.setText(DateHelper.dateStrSwitchToDetailWithHM(leaveTime));
	}

	/**
	 * 
	 * Description : 计算价格
	 * 
	 * @param checkInTime
	 * @param leaveTime
	 */
	private void calculatePrice(String checkInTime, String leaveTime) {
		// 计算入住时长
		if (priceListItems == null || priceListItems.size() < 1) {
			totalPriceTv.setText("" + houseNum * price);
			return;
		}
		// Both times must be in "yyyy-MM-dd HH:mm" form; if parsing fails, a time that was not yet
		// parsed stays at the current moment.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date startTime = new Date();
		Date endTime = new Date();
		try {
			startTime = sdf.parse(checkInTime);
			endTime = sdf.parse(leaveTime);
		} catch (Exception e) {
		}
		// The span in milliseconds becomes hours and is rounded up, so 12:00 to 14:30 gives 2.5
		// and then 3 billed hours.
		double deltaTime = (endTime.getTime() - startTime.getTime()) / 3600
				/ 1000.0;
		int hour = (int) Math.ceil(deltaTime);
		boolean isOverNight = false;
		// 3.判断是否是过夜房
		if (hour > 8) {
			isOverNight = true;
		}
		// 判断是否在6点之前
		if ((startTime.getHours() <= 6 && startTime.getHours() >= 0)
				|| (endTime.getHours() <= 6 && endTime.getHours() >= 0)
				|| (startTime.getHours() < 24 && endTime.getHours() > 6
						&& startTime.getHours() > endTime.getHours())) {
			// A start or end at hour 0 through 6, or an end hour after 6 that is earlier than the
			// start hour (22:00 to 09:00), also marks an overnight stay.
			isOverNight = true;
		}
		// 5.获取对应价格
		int len = priceListItems.size();
		int iResultIndex = -1;
		for (int i = 0; i < len; i++) {
			PriceListItem pliTmp = priceListItems.get(i);
			try {
				// Items whose price is not an integer are skipped for matching.
				Integer.parseInt(pliTmp.getPrice());
			} catch (NumberFormatException e) {
				continue;
			}
			// A single-number time acts as a lower bound: the scan keeps taking each such item
			// while hour is at least its value and stops at the first one above hour. A "a-b"
			// range matches when hour is within it, ends included; with "1-3" then "4-6", hour 5
			// picks the second item.
			String[] strSplit = pliTmp.getTime().split("-");
			if (strSplit == null) {
				iResultIndex = i;
				break;
			} else if (strSplit.length == 1) {
				try {
					if (hour < Integer.parseInt(strSplit[0])) {
						break;
					} else {
						iResultIndex = i;
					}
				} catch (NumberFormatException e) {
					// A single time that is not a number is taken as the match at once.
					iResultIndex = i;
					break;
				}
			} else {
				if (hour >= Integer.parseInt(strSplit[0])
						&& hour <= Integer.parseInt(strSplit[1])) {
					iResultIndex = i;
					break;
				}
			}
		}
		PriceListItem item = null;
		if (isOverNight) {
			// Overnight stays use the last list item's price when it is an integer, still multiplied
			// by hours and rooms, so price 50 for 10 hours and 2 rooms shows 1000.
			item = priceListItems.get(priceListItems.size() - 1);
			try {
				int overNightPrice = Integer.parseInt(item.getPrice());
				priceTv.setText("" + item.getPrice());
				totalPriceTv.setText("" + overNightPrice * hour * houseNum);
				inHouseHoursLabel.setText("过夜房");
			} catch (NumberFormatException e) {
				// A last item without an integer price is skipped, as in the matching loop.
				item = null;
			}
		} else {
			// With no match and no overnight stay, the price, total and hours label keep their
			// earlier values.
			if (iResultIndex > -1) {
				item = priceListItems.get(iResultIndex);
				priceTv.setText("" + item.getPrice());
				totalPriceTv.setText(""
						+ Integer.parseInt(item.getPrice()) * hour * houseNum);
				inHouseHoursLabel.setText( hour + "小时");
			}
		}
		if(item!=null){
			// Saving the chosen price makes it the fallback used by the add and reduce handlers.
			price = Integer.parseInt(item.getPrice());
		}
	}
}
