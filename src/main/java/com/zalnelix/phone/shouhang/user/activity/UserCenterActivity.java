/*
 * Member center screen: shows the logged-in member's name, card level, avatar and a set of counts
 * from the server, and sends taps on its entries to other screens. getMemberINFOCountFromNet
 * requests the counts in onCreate and again in every onResume. Its success callback reads the
 * name, card type and avatar URL from stored preferences and takes the counts from the parsed
 * response. The logout button asks for confirmation, then blanks the stored login keys and closes
 * the screen. Several handlers also log analytics events through MobclickAgent.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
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
import com.zalnelix.phone.shouhang.bean.MemeberCount;
import com.zalnelix.phone.shouhang.order.activity.OrderList;
import com.zalnelix.phone.shouhang.util.ActivityUtil;
import com.zalnelix.phone.shouhang.util.IndexJSONRequest;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.util.UserService;
import com.zalnelix.phone.shouhang.view.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class UserCenterActivity extends BaseActivity {
	private @ViewInject(R.id.left_name)
	TextView left_name;
	private @ViewInject(R.id.left_cance)
	Button left_cance;
	private @ViewInject(R.id.left_card)
	Button left_card;// 星级
	private @ViewInject(R.id.left_avatar)
	ImageView left_avatar;// 头像
	private @ViewInject(R.id.left_call)
	TextView left_call;// 热线电话
	private @ViewInject(R.id.tab1_01_tx)
	TextView tab1_01_tx;
	private @ViewInject(R.id.tab1_02_tx)
	TextView tab1_02_tx;
	private @ViewInject(R.id.left_info)
	LinearLayout left_info;
	private @ViewInject(R.id.tab1_01)
	LinearLayout tab1_01;
	private @ViewInject(R.id.tab1_02)
	LinearLayout tab1_02;
	private @ViewInject(R.id.tab1_03)
	LinearLayout tab1_03;
	private @ViewInject(R.id.tab00_tx1)
	TextView tab00_tx1;
	private @ViewInject(R.id.tab02_tx1)
	TextView tab02_tx1;
	private @ViewInject(R.id.tab02_tx2)
	TextView tab02_tx2;
	private @ViewInject(R.id.tab02_tx3)
	TextView tab02_tx3;
	private @ViewInject(R.id.tab02_tx4)
	TextView tab02_tx4;
	private @ViewInject(R.id.tab02_tx5)
	TextView tab02_tx5;
	private @ViewInject(R.id.tab2_11)
	RelativeLayout tab2_11;
	private @ViewInject(R.id.tab2_01)
	RelativeLayout tab2_01;
	private @ViewInject(R.id.tab2_02)
	RelativeLayout tab2_02;
	private @ViewInject(R.id.tab2_03)
	RelativeLayout tab2_03;
	private @ViewInject(R.id.tab2_04)
	RelativeLayout tab2_04;
	private @ViewInject(R.id.tab2_05)
	RelativeLayout tab2_05;
	/**
	 * Singleton from ActivityUtil; orderInfo uses the activity it holds to switch tabs.
	 */
	ActivityUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_layout);
		ViewUtils.inject(this);
		util = ActivityUtil.getInstance();
		initTitleBackView();
		// The home button logs an analytics event in addition to the default home action.
		initHomeBackView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onHomeClick(v);
				MobclickAgent.onEvent(UserCenterActivity.this,
						"0personalcenter-1-home");
			}
		});
		setTitle("小秘书");
		initTelView();
		initView();

		// uid is not declared in this class; isEntry is always passed as "0" here and in onResume.
		getMemberINFOCountFromNet(uid, UserService.getService()
				.getCurrentPassword(UserCenterActivity.this), "0");
	}

	/**
	 * onResume follows onCreate, so the counts load on first display and refresh each time the
	 * screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getMemberINFOCountFromNet(uid, UserService.getService()
				.getCurrentPassword(UserCenterActivity.this), "0");
	}

	/**
	 * 点击客服电话事件。<br>
	 * 
	 * @param view
	 *            用户访问的view.
	 */
	@Override
	public void onTelClick(View view) {
		// Anchors the phone popup to the root layout rather than to the view that was tapped.
		showTelPopupWindow(findViewById(R.id.user_center_layout));
	}

	@OnClick(R.id.left_call)
	public void onCall(View v) {
		onTelClick(v);
	}

	/**
	 * left_info, tab2_11 and tab2_01 all open the same registration-info screen.
	 */
	@OnClick(R.id.left_info)
	public void registterInfo(View view) {
		Intent intent = new Intent(UserCenterActivity.this,
				UserRegisterInfoActivity.class);
		baseStartActivity(intent);

	}

	@OnClick(R.id.tab2_11)
	public void registterInfo2(View view) {
		Intent intent = new Intent(UserCenterActivity.this,
				UserRegisterInfoActivity.class);
		baseStartActivity(intent);

	}

	@OnClick(R.id.tab2_01)
	public void viewUserInf(View view) {
		Intent intent = new Intent(UserCenterActivity.this,
				UserRegisterInfoActivity.class);
		baseStartActivity(intent);

	}

	@OnClick(R.id.tab00_01)
	public void mileageInfo(View view) {
		Intent intent = new Intent(UserCenterActivity.this,
				MileageActivity.class);
		baseStartActivity(intent);
	}

	/**
	 * Starts no new activity; it switches the hosting tab container to the tab tagged "tab_second"
	 * and highlights button 1 through the activity held by util.
	 */
	@OnClick(R.id.tab00_02)
	public void orderInfo(View view) {
		util.activity.getTabHost().setCurrentTabByTag("tab_second");
		util.activity.selectButton(1);

	}

	@OnClick(R.id.tab00_03)
	public void exchageInfo(View view) {
		Intent intent = new Intent(UserCenterActivity.this,
				ExchangeIndexActivity.class);
		baseStartActivity(intent);
	}

	@OnClick(R.id.tab2_02)
	public void orderList(View view) {
		MobclickAgent.onEvent(UserCenterActivity.this,
				"0personalcenter-2-orderlist");
		Intent intent = new Intent(UserCenterActivity.this, OrderList.class);
		baseStartActivity(intent);
	}

	@OnClick(R.id.tab2_03)
	public void passengerInfo(View view) {

		MobclickAgent.onEvent(UserCenterActivity.this,
				"0personalcenter-3-passenger");

		Intent intent = new Intent(UserCenterActivity.this,
				PassengerListActivity.class);
		// The flag "manage" is passed to the passenger, contact and recipient screens opened here
		// and in the next two handlers.
		intent.putExtra("flag", "manage");
		baseStartActivity(intent);

	}

	@OnClick(R.id.tab2_04)
	public void contactorInfo(View view) {
		MobclickAgent.onEvent(UserCenterActivity.this,
				"0personalcenter-4-contact");

		Intent intent = new Intent(UserCenterActivity.this,
				ContactorActivity.class);
		intent.putExtra("flag", "manage");
		baseStartActivity(intent);
	}

	@OnClick(R.id.tab2_05)
	public void consigneInfo(View view) {
		Intent intent = new Intent(UserCenterActivity.this,
				RecipientActivity.class);
		intent.putExtra("flag", "manage");
		baseStartActivity(intent);
	}

	@OnClick(R.id.tab2_06)
	public void cardInfo(View view) {
		Intent intent = new Intent(UserCenterActivity.this,
				CreditcardActivity.class);
		baseStartActivity(intent);

	}

	@OnClick(R.id.tab2_07)
	public void ResidenceInfo(View view) {
		Intent intent = new Intent(UserCenterActivity.this,
				ResidenceActivity.class);
		baseStartActivity(intent);

	}

	@OnClick(R.id.tab2_10)
	public void nodifyPassWord(View view) {
		Intent intent = new Intent(UserCenterActivity.this,
				ChangePassWordAcivity.class);
		baseStartActivity(intent);

	}

	/**
	 * 初始化view
	 */
	public void initView() {
		// Logout opens a confirmation dialog; only the confirm button changes stored state, and
		// cancel just dismisses it.
		left_cance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CommonDialog dialog = new CommonDialog(
						UserCenterActivity.this);
				dialog.setTitle("退出信息");
				dialog.setMessage("您将退出此次登录，是否确定？");
				dialog.setcancel("点错了");
				dialog.setpositive("确认退出");
				dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Blanks the stored username, user id, avatar URL and card type, the same
						// keys onSuccess reads to fill the header, then finishes this screen.
						PreferenceUtil.updateSetting(UserCenterActivity.this,
								"login_username", "");
						PreferenceUtil.updateSetting(UserCenterActivity.this,
								"login_userid", "");
						PreferenceUtil.updateSetting(UserCenterActivity.this,
								"login_imgurl", "");
						PreferenceUtil.updateSetting(UserCenterActivity.this,
								"login_card_type", "");
						UserCenterActivity.this.finish();
					}
				});
				dialog.setCancelBtnListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	public void getMemberINFOCountFromNet(String memberid, String password,
			String isEntry) {

		// Template placeholders are {0} for the member id and {1} for isEntry, each URL-encoded,
		// with null replaced by an empty string.
		String url = UrlString.MEMBERINFOCOUNT_URL;
		try {
			url = MessageFormat.format(
					url,
					memberid == null ? "" : URLEncoder.encode(memberid,
							"UTF-8"),
					isEntry == null ? "" : URLEncoder.encode(isEntry, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils(20000);
		// Sets a GET cache expiry of 10 (xUtils counts in milliseconds), so repeated loads from
		// onResume reach the server instead of reusing a cached copy.
		http.configCurrentHttpGetCacheExpiry(10 * 1);
		Log.e("url", url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Checks the wrapped cause to tell a timeout from a refused connection; any other
				// failure, with or without a cause, shows the message xUtils supplied.
				if (exception.getCause() != null) {

					if (exception.getCause() instanceof ConnectTimeoutException) {
						dialogShowMessage("获取会员统计信息出错", "连接服务器超时", "确定");

					} else if (exception.getCause() instanceof HttpHostConnectException) {
						dialogShowMessage("获取会员统计信息出错", "无法连接服务器", "确定");

					} else {
						dialogShowMessage("获取会员统计信息出错", msg, "确定");

					}

				} else {

					dialogShowMessage("获取会员统计信息出错", msg, "确定");

				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body returns silently and leaves the previous header and counts in
				// place.
				if (responseInfo.result == null || responseInfo.result.equals("")) {
					return;
				}

				MemeberCount memcountbean = new MemeberCount();
				// The MemeberCount created above is replaced by the parser's result, which the
				// next check allows to be null.
				memcountbean = IndexJSONRequest.getMemberCount(responseInfo.result);

				// Without allCountBean nothing is updated, not even the name, card or avatar that
				// come from preferences.
				if (memcountbean == null || memcountbean.allCountBean == null) {
					return;
				}

				left_name.setText(PreferenceUtil.getShared(
						UserCenterActivity.this, "login_username", ""));

				String cardtype = PreferenceUtil.getShared(
						UserCenterActivity.this, "login_card_type", "");
				// GOLDEN, SILVER and STANDARD map to the gold, silver and standard card labels;
				// any other non-empty value keeps the button visible with its earlier text, and an
				// empty value hides it.
				if (cardtype != null && !cardtype.equals("")) {

					left_card.setVisibility(View.VISIBLE);
					if (cardtype.equals("GOLDEN")) {
						left_card.setText("金卡");
					} else if (cardtype.equals("SILVER")) {
						left_card.setText("银卡");
					} else if (cardtype.equals("STANDARD")) {
						left_card.setText("普卡");

					}

				} else {

					left_card.setVisibility(View.GONE);
				}

				String aimgurl = PreferenceUtil.getShared(UserCenterActivity.this,"login_imgurl","");
				// Loads the avatar only when a URL is stored; d1 is shown while loading and on
				// failure, and the image is decoded as RGB_565, which has no alpha and uses 2
				// bytes per pixel.
				if(aimgurl != null && !aimgurl.equals("")){
					BitmapUtils bitmapUtils = new BitmapUtils(UserCenterActivity.this);
					bitmapUtils.configDefaultLoadingImage(R.drawable.d1);
					bitmapUtils.configDefaultLoadFailedImage(R.drawable.d1);
					bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
					bitmapUtils.display(left_avatar, aimgurl);
				}
				
				// Counts are shown exactly as received strings; orderCount fills both tab1_02_tx
				// and tab00_tx1.
				tab1_01_tx.setText(memcountbean.allCountBean.totalPoint);
				tab1_02_tx.setText(memcountbean.allCountBean.orderCount);

				tab00_tx1.setText(memcountbean.allCountBean.orderCount);
				tab02_tx1.setText(memcountbean.allCountBean.passengerCount);
				tab02_tx2.setText(memcountbean.allCountBean.contactorCount);
				tab02_tx3.setText(memcountbean.allCountBean.consigneeCount);
				tab02_tx4.setText(memcountbean.allCountBean.creditcardCount);
				tab02_tx5.setText(memcountbean.allCountBean.juzhudiCount);

			}

		});

	}

}
