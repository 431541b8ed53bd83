/*
 * Shows the detail screen of a restaurant item. At the top is a ViewPager of images, as wide as
 * the screen and half as tall, with index dots that follow the current page. Below it are a
 * struck-through original price and a comment list filled with two generated sample comments. The
 * scroll view is moved to its top once, the first time the window gains focus.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.adapter.BusinessRestaurantItemDetailPagerAdapter;
import com.valdato.android.mapsdk.bussiness.adapter.CommentListAdapter;
import com.valdato.android.mapsdk.bussiness.model.CommentData;
import com.valdato.android.mapsdk.bussiness.model.CommentDataTimeStamp;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.views.IndexPoints;
import com.valdato.android.mapsdk.bussiness.views.LongListView;
import com.valdato.android.mapsdk.bussiness.views.ScrollViewWithViewPager;

import java.util.ArrayList;
import java.util.Random;

public class BusinessRestaurantItemDetailActivity extends BaseActivity {
	private IndexPoints indexPoints;
	private ViewPager pager;
	private int screenWidth;
	private ScrollViewWithViewPager scrollViewWithViewPager;
	private View containerLayout;
	private LinearLayout pagerContainer;
	private TextView yPriceTv;
	private LongListView commentList;
	private ArrayList<CommentData> commentDatas;
	/**
	 * Makes the scroll reset in onWindowFocusChanged happen only on the first focus.
	 */
	private boolean firstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this,"palm360_activity_business_restaurant_item_detail"));
		// 屏幕宽度
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Must be set before initViews, which sizes the pager from it; for example, a width of
		// 1080 gives a 1080×540 area.
		screenWidth = outMetrics.widthPixels;
		initViews();
		initData();
		setListeners();
		setBack();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstIn) {
			// Scrolls back to the top after the content has been laid out, so the screen opens at
			// the images.
			scrollViewWithViewPager.scrollTo(0, 0);
			firstIn = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() 
	{
		commentList = (LongListView) findViewById(ResourceUtil.getId(this,"palm360_lv_comment_list"));
		scrollViewWithViewPager = (ScrollViewWithViewPager) findViewById(ResourceUtil.getId(this,"palm360_special_scrollView"));
		containerLayout = findViewById(ResourceUtil.getId(this,"palm360_container_layout"));
		// Gives the image area the same 2:1 size as the pager that goes inside it.
		containerLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth / 2));
		indexPoints = (IndexPoints) findViewById(ResourceUtil.getId(this,"palm360_points"));
		// The pager is created in code and added to its container, not inflated from the layout.
		pager = new ViewPager(this);
		pager.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenWidth / 2));
		pagerContainer = (LinearLayout) findViewById(ResourceUtil.getId(this,"palm360_view_pager_container"));
		pagerContainer.addView(pager);

		ArrayList<String> imgUrls = new ArrayList<String>();
		// Five empty URLs give five pages and five dots.
		for (int i = 0; i < 5; i++) {
			imgUrls.add("");
		}
		// The dot count comes from the same list that the adapter gets, so there is one dot per
		// page.
		indexPoints.setCount(imgUrls.size());
		pager.setAdapter(new BusinessRestaurantItemDetailPagerAdapter(this, screenWidth, imgUrls));

		yPriceTv = (TextView) findViewById(ResourceUtil.getId(this,"palm360_tv_dishes_yprice"));
		// ORing in the strike-through flag keeps the paint's other flags.
		yPriceTv.getPaint().setFlags(yPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	private void initData() 
	{
		commentDatas = new ArrayList<CommentData>();
		Random r = new Random();
		for (int i = 0; i < 2; i++) {
			CommentData commentData = new CommentData();
			// The average fee is the loop index, so "0" and then "1".
			commentData.setAvgFee(String.valueOf(i));
			// nextInt(3) gives 0, 1 or 2, so the star count is "0.5", "1.5" or "2.5".
			commentData.setStartNum(String.valueOf(r.nextInt(3) + 0.5));
			commentData.setTargetId("xx");
			commentData
					.setText("\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9\u8bc4\u8bba\u5185\u5bb9");
			CommentDataTimeStamp timeStamp = new CommentDataTimeStamp();
			// The timestamp is the current time in milliseconds, as text.
			timeStamp.setTime(String.valueOf(System.currentTimeMillis()));
			commentData.setTimestamp(timeStamp);
			commentData.setUser("demo_user");
			commentDatas.add(commentData);
		}
		CommentListAdapter adapter = new CommentListAdapter(this, commentDatas);
		commentList.setAdapter(adapter);
	}

	private void setListeners() 
	{
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int current) {
				// Moves the highlighted dot to the index of the selected page.
				indexPoints.setSeletion(current);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
