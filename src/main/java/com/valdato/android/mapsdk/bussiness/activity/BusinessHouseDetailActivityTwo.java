/*
 * Shows a room's name, an image carousel and a description, and offers dialing one of the room's
 * phone numbers. onCreate reads the room and phone data from the launching Intent, builds the
 * views, fills the carousel with five placeholder pages, attaches the listeners and then swaps in
 * the real images. The carousel dots follow the pager's current page.
 */
package com.valdato.android.mapsdk.bussiness.activity;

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
import com.valdato.android.mapsdk.bussiness.util.PopupWindowsUtils;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.views.IndexPoints;

import java.util.ArrayList;

/**
 * Description: 房间详情activity，显示图片轮播和描述文本
 */
public class BusinessHouseDetailActivityTwo extends BaseActivity {

	private ViewPager pager;// 图片轮播
	private LinearLayout pagerContainer;// 容纳图片轮播容器
	private View containerLayout;// 客房图片轮播的容器
	private IndexPoints indexPoints;// 图片轮播的索引点
	private TextView titleBarNameTv;// 标题栏客房名称
	private TextView contentTv;
	private Button telBtn;// 客房预定电话
	private int screenWidth;// 屏幕宽度
	private String id;// 客房id
	private String tels;// 客房拨打电话
	private String[] items;// 客房拨打电话
	/**
	 * Read from the Intent with a default of 100, and not used again in this class.
	 */
	private int price;// 默认价格
	private View parentView;// 根View
	private HouseDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this,
				"palm360_activity_business_house_detail_two"));
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		tels = intent.getStringExtra("tels");
		// The "tels" extra is required, since split is called on it directly.
		items = tels.split(",");
		price = intent.getIntExtra("price", 100);
		detail = (HouseDetail) intent.getSerializableExtra("detail");
		initViews();
		initData();
		setListeners();
		setViews(detail);
	}

	/**
	 * 
	 * Description : 设置视图
	 */
	private void setViews(HouseDetail detail) {
		titleBarNameTv.setText(detail.getName());
		ArrayList<String> imgUrls = new ArrayList<String>();
		String[] strSplitImagePaths = null;
		// The image field is a comma-separated list of paths, each turned into one carousel page;
		// a null or empty value gives no pages and no dots.
		if (detail.getImages() != null && !detail.getImages().equals("")) {
			strSplitImagePaths = detail.getImages().split(",");
		}
		if (strSplitImagePaths != null) {
			for (int i = 0; i < strSplitImagePaths.length; i++) {
				imgUrls.add("http://sdk.images.example/"
						+ strSplitImagePaths[i]);
			}
		}
		indexPoints.setCount(imgUrls.size());
		pager.setAdapter(new BusinessRestaurantItemDetailPagerAdapter(this,
				screenWidth, imgUrls));
		// The four leading spaces act as a first-line indent for the description.
		contentTv.setText("    "+detail.getDescription());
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
		contentTv = (TextView) findViewById(ResourceUtil.getId(this,
				"contentTv"));
		parentView = findViewById(ResourceUtil.getId(this,
				"palm360_bussiness_house_detail"));
		telBtn = (Button) findViewById(ResourceUtil.getId(this,
				"palm360_btn_tel"));
		titleBarNameTv = (TextView) findViewById(ResourceUtil.getId(this,
				"title_bar_name"));
		containerLayout = findViewById(ResourceUtil.getId(this,
				"palm360_container_layout"));
		// The image area is half as tall as the screen is wide, and the pager below uses the same
		// size.
		containerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				screenWidth, screenWidth / 2));
		indexPoints = (IndexPoints) findViewById(ResourceUtil.getId(this,
				"palm360_points"));
		pager = new ViewPager(this);
		pager.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				screenWidth / 2));
		pagerContainer = (LinearLayout) findViewById(ResourceUtil.getId(this,
				"palm360_view_pager_container"));
		pagerContainer.addView(pager);
		// 设置初始化的客房轮播和索引点
		ArrayList<String> imgUrls = new ArrayList<String>();
		// Placeholder pages keep the carousel and dots filled until setViews replaces them.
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
				indexPoints.setSeletion(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 客房电话预定
		telBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupWindowsUtils.showListAlert(
						BusinessHouseDetailActivityTwo.this, parentView, "拨打电话？",
						items, null, new PopupWindowsUtils.OnAlertSelectId() {

							@Override
							public void onClick(int whichButton) {
								// An index equal to items.length dials nothing; any other index
								// opens the dialer with that number, dashes removed.
								if (whichButton != items.length) {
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
		
	}
}
