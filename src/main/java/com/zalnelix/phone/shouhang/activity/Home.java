/*
 * Home builds one ListView whose header holds the banner pager, its "n/m" indicator and the six
 * function buttons, and whose rows come from the products list. onCreate wires the views, then
 * starts two independent GET requests: one replaces the default banner pages and one refills
 * products. Every button goes through onClick, which opens MainTabActivity directly, routes
 * member-only tabs through a login first (finished in onActivityResult), or opens
 * CommonWebActivity for banner and product links. A failed or empty response leaves the default
 * banner pictures and an empty product list in place.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.airport.AirportSelectorPage;
import com.zalnelix.phone.shouhang.bean.IndexProduct;
import com.zalnelix.phone.shouhang.bean.IndexProductResponse;
import com.zalnelix.phone.shouhang.bean.TripProductBean;
import com.zalnelix.phone.shouhang.bean.TripProductRes;
import com.zalnelix.phone.shouhang.user.activity.UserLogin;
import com.zalnelix.phone.shouhang.util.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: a banner of promoted products, six function buttons, the trip product list and the bottom
 * bar (home, member, phone, more). It is the only way into MainTabActivity, whose "type" extra
 * picks the tab: "0" booking, "1" orders, "2" member centre, "3" flight status, "4" check-in.
 */
public class Home extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the login that openMemberTab starts; onActivityResult maps them back to
	 * tab "1" (orders) or "2" (member centre), and only the orders code adds "showOthers" to the
	 * login intent.
	 */
	final private static int REQUEST_CODE_LOGIN_ORDERS = 1001;
	final private static int REQUEST_CODE_LOGIN_MEMBER = 1002;

	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.homeRl)
	private RelativeLayout homeRl;
	@ViewInject(R.id.mRl)
	private RelativeLayout mRl;
	@ViewInject(R.id.phoneRl)
	private RelativeLayout phoneRl;
	@ViewInject(R.id.moreRl)
	private RelativeLayout moreRl;

	/**
	 * Banner pager in the list header; showBanner gives it a new adapter each time, so
	 * showIndicator always reads the page count of the adapter currently set.
	 */
	private ViewPager viewflow;
	private TextView viewflowindic;

	/**
	 * Two loaders because each has its own placeholder: banner1 for banner pages and ad for
	 * product rows, both shown while loading and on failure; RGB_565 stores 2 bytes per pixel
	 * instead of ARGB_8888's 4.
	 */
	private BitmapUtils bannerBitmapUtils;
	private BitmapUtils productBitmapUtils;

	/**
	 * Backing list of ProductAdapter; only initProductData changes it, by clearing and refilling
	 * it, then calling notifyDataSetChanged.
	 */
	private ArrayList<TripProductBean> products = new ArrayList<TripProductBean>();
	private ProductAdapter productAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Injection must follow setContentView and come before initHead, which already uses
		// listView.
		ViewUtils.inject(this);

		initBitmapUtils();
		// The header is added before setAdapter, the order ListView requires before API 19.
		initHead();

		productAdapter = new ProductAdapter();
		listView.setAdapter(productAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header row has no product behind it.
				Object item = parent.getItemAtPosition(position);
				// Positions include the header, so position 1 is products index 0;
				// getItemAtPosition goes through the header-wrapping adapter and yields null for
				// the header, which fails the instanceof test.
				if (item instanceof TripProductBean) {
					openWeb(((TripProductBean) item).newHrefUrl);
				}
			}
		});

		homeRl.setOnClickListener(this);
		mRl.setOnClickListener(this);
		phoneRl.setOnClickListener(this);
		moreRl.setOnClickListener(this);

		// Both requests start only after the adapter and the default banner exist, so their
		// results replace content that is already shown.
		initBannerData();
		initProductData();
	}

	private void initBitmapUtils() {
		bannerBitmapUtils = new BitmapUtils(this);
		bannerBitmapUtils.configDefaultLoadingImage(R.drawable.banner1);
		bannerBitmapUtils.configDefaultLoadFailedImage(R.drawable.banner1);
		bannerBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		productBitmapUtils = new BitmapUtils(this);
		productBitmapUtils.configDefaultLoadingImage(R.drawable.ad);
		productBitmapUtils.configDefaultLoadFailedImage(R.drawable.ad);
		productBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * The list header: the banner (the default pictures until the server's arrive), the function
	 * buttons and the product list title.
	 */
	private void initHead() {
		View head = mInflater.inflate(R.layout.homehead_layout, null);
		viewflow = (ViewPager) head.findViewById(R.id.viewflow);
		viewflowindic = (TextView) head.findViewById(R.id.viewflowindic);
		// All six buttons share this activity's onClick, which switches on these ids.
		int[] ids = { R.id.flightRl, R.id.checkinRl, R.id.orderRl, R.id.flightStatusRl, R.id.airportRl, R.id.userRl };
		for (int id : ids) {
			head.findViewById(id).setOnClickListener(this);
		}
		listView.addHeaderView(head);

		viewflow.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		List<View> pages = new ArrayList<View>();
		// Three built-in pages stay visible until the server's banner list arrives.
		int[] banners = { R.drawable.banner1, R.drawable.banner2, R.drawable.banner3 };
		for (int banner : banners) {
			View page = mInflater.inflate(R.layout.home_banner_item, null);
			((ImageView) page.findViewById(R.id.imgView)).setImageResource(banner);
			pages.add(page);
		}
		showBanner(pages);
	}

	/**
	 * Replaces the whole adapter rather than changing pages in place, and resets the indicator to
	 * the first page.
	 */
	private void showBanner(List<View> pages) {
		viewflow.setAdapter(new BannerAdapter(pages));
		showIndicator(0);
	}

	private void showIndicator(int position) {
		// Position is zero-based: on page index 2 of 3 the text is "3/3"; an adapter with no pages
		// shows empty text.
		int count = viewflow.getAdapter().getCount();
		viewflowindic.setText(count == 0 ? "" : (position + 1) + "/" + count);
	}

	// 获取首页广告
	private void initBannerData() {
		// Timeout in milliseconds, 20 seconds, the same for every request in this screen.
		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, HOME_INDEX_PRODUCK_URL, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				logger.e(msg, exception);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result == null || responseInfo.result.equals("")) {
					return;
				}
				IndexProductResponse response;
				try {
					response = new Gson().fromJson(responseInfo.result, IndexProductResponse.class);
				} catch (JsonSyntaxException e) {
					logger.e("解析首页广告出错，json=" + responseInfo.result, e);
					return;
				}
				// A missing or empty list keeps the current pages rather than showing an empty
				// pager.
				if (response == null || response.indexProductList == null || response.indexProductList.length == 0) {
					return;
				}
				List<View> pages = new ArrayList<View>();
				// product is final so each page's click listener keeps its own product; a page
				// without contentUrl does nothing when tapped, because openWeb ignores it.
				for (final IndexProduct product : response.indexProductList) {
					View page = mInflater.inflate(R.layout.home_banner_item, null);
					ImageView imgView = (ImageView) page.findViewById(R.id.imgView);
					imgView.setContentDescription(product.indexpName);
					// Loads asynchronously; banner1 shows until the picture arrives or if it
					// fails.
					bannerBitmapUtils.display(imgView, product.androidImageUrlBig);
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openWeb(product.contentUrl);
						}
					});
					pages.add(page);
				}
				showBanner(pages);
			}
		});
	}

	// 获取首页产品列表
	private void initProductData() {
		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, HOME_INDEX_BOOMTOM_PRODUCK_URL, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				logger.e(msg, exception);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result == null || responseInfo.result.equals("")) {
					return;
				}
				TripProductRes response;
				try {
					response = new Gson().fromJson(responseInfo.result, TripProductRes.class);
				} catch (JsonSyntaxException e) {
					logger.e("解析首页产品出错，json=" + responseInfo.result, e);
					return;
				}
				if (response == null) {
					return;
				}
				// "1000" marks success; any other code shows the server's message and keeps the
				// current list.
				if (!"1000".equals(response.code)) {
					toastShort(response.message);
				} else if (response.tripProductList != null) {
					// Cleared first so a second load replaces rows instead of appending
					// duplicates.
					products.clear();
					for (TripProductBean product : response.tripProductList) {
						products.add(product);
					}
					productAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * A null or empty url is ignored, so entries without a link are not clickable in effect.
	 */
	private void openWeb(String url) {
		if (url == null || url.equals("")) {
			return;
		}
		Intent intent = new Intent(this, CommonWebActivity.class);
		intent.putExtra("url", url);
		baseStartActivity(intent);
	}

	private void openMainTab(String type) {
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("type", type);
		baseStartActivity(intent);
	}

	/**
	 * Orders and the member centre need a member: without one the login comes first, as the tab
	 * clicks of MainTabActivity do, and the tab opens after a successful login.
	 */
	private void openMemberTab(String type, int requestCode) {
		if (UserService.getService().isLogin(this)) {
			openMainTab(type);
		} else {
			Intent intent = new Intent(this, UserLogin.class);
			if (requestCode == REQUEST_CODE_LOGIN_ORDERS) {
				// Only the orders login gets "showOthers"; the member-centre login starts without
				// it.
				intent.putExtra("showOthers", true);
			}
			baseStartActivityForResult(intent, requestCode);
			// Slides the login in from the bottom while this screen leaves to the left.
			overridePendingTransition(R.anim.pubblico_activity_anim_bottom_in, R.anim.pubblico_activity_anim_left_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login (any result other than RESULT_OK) leaves the user on Home with no tab
		// opened.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_LOGIN_ORDERS) {
				openMainTab("1");
			} else if (requestCode == REQUEST_CODE_LOGIN_MEMBER) {
				openMainTab("2");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tab types: flightRl "0", orderRl "1" (login required), userRl and the bottom mRl both
		// "2" (login required), flightStatusRl "3", checkinRl "4".
		switch (v.getId()) {
			case R.id.flightRl:
				openMainTab("0");
				break;
			case R.id.orderRl:
				openMemberTab("1", REQUEST_CODE_LOGIN_ORDERS);
				break;
			case R.id.userRl:
			case R.id.mRl:
				openMemberTab("2", REQUEST_CODE_LOGIN_MEMBER);
				break;
			case R.id.flightStatusRl:
				openMainTab("3");
				break;
			case R.id.checkinRl:
				openMainTab("4");
				break;
			case R.id.airportRl:
				Intent airport = new Intent(this, AirportSelectorPage.class);
				airport.putExtra("titleText", getString(R.string.m_airport));
				baseStartActivity(airport);
				break;
			case R.id.homeRl:
				// Home is already showing, so the home button only scrolls the list back to its
				// first row.
				listView.setSelection(0);
				break;
			case R.id.phoneRl:
				baseStartActivity(new Intent(this, CallPhone.class));
				break;
			case R.id.moreRl:
				baseStartActivity(new Intent(this, MoreActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Pages are pre-built views: instantiateItem adds the stored view and returns it as its key,
	 * so isViewFromObject is an identity check, and destroyItem removes that same view so it can
	 * be added again when the user swipes back.
	 */
	class BannerAdapter extends PagerAdapter {
		private List<View> pages;

		BannerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Reads products directly; positions here are product indices, since the ListView's header
	 * wrapper already subtracts the header row.
	 */
	class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound fully each time: description and image are set again, and
			// display shows the ad placeholder until the new picture loads.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_ad_item, null);
			}
			TripProductBean product = products.get(position);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
			imgView.setContentDescription(product.productName);
			productBitmapUtils.display(imgView, product.androidImagesUrl);
			return convertView;
		}
	}
}
