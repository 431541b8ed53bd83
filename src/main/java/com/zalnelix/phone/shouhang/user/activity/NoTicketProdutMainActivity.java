/*
 * Shows a paged list of rewards for the product type passed in the "flag" extra, along with the
 * member's current points. getInfo builds a GET URL from uid, flag, a fixed page size of "10" and
 * curepage. Its callback appends each page to listdata, which MyAdapter renders directly. The
 * scroll listener, the refresh button and the callback share curepage, totalpage, isdown and
 * reqseq. isdown blocks new scroll-triggered loads until a response finishes, and reqseq lets only
 * the newest request's success touch the screen.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zalnelix.phone.shouhang.user.bean.NoProductBean;
import com.zalnelix.phone.shouhang.user.bean.NoProductMainBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

public class NoTicketProdutMainActivity extends BaseActivity {
	@ViewInject(R.id.listtitle)
	LinearLayout listtitle;
	@ViewInject(R.id.list)
	ListView list;
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.scoretx)
	TextView scoretx;
	@ViewInject(R.id.content_tx)
	TextView content_tx;
	/**
	 * Product type from the launching tile's "flag" extra, sent unchanged with every page request.
	 */
	String flag;

	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	@ViewInject(R.id.net_error_button)
	Button net_error_button;
	ArrayList<NoProductBean> listdata = new ArrayList<NoProductBean>();
	/**
	 * Next page to request, counted from 1.
	 */
	int curepage = 1;
	int totalpage;
	/**
	 * Starts true so that scrolling cannot start a load before the first request's response
	 * arrives.
	 */
	boolean isdown = true;
	/**
	 * Incremented on each request. A success whose captured seq differs from this value is
	 * dropped.
	 */
	int reqseq;
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noprduct_main_layout);
		ViewUtils.inject(this);
		flag = getIntent().getStringExtra("flag");
		initHomeBackView();
		initTelView();
		initTitleBackView();
		setTitle("非机票产品");
		initview();
		getInfo(uid, flag, "10", String.valueOf(curepage));
	}

	/**
	 * Starts over from page 1. The list is emptied and the adapter notified before curepage is
	 * reset, and the new request's higher seq makes any older in-flight success return early.
	 */
	@OnClick(R.id.knowrule_bt)
	public void resh(View view) {
		listdata.clear();
		adapter.notifyDataSetChanged();
		curepage = 1;
		getInfo(uid, flag, "10", String.valueOf(curepage));
	}

	public void initview() {
		adapter = new MyAdapter();
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the last row is visible and no load is pending. isdown is set
				// before the request, so repeated scroll state changes do not send duplicates.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !isdown) {
					isdown = true;
					// totalpage is one past the last page, so with 25 records it is 4. Loading
					// pages 1, 2 and 3 raises curepage to 4, and the next bottom scroll sends
					// nothing.
					if (curepage == totalpage) {

					} else {
						getInfo(uid, flag, "10", String.valueOf(curepage));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void getInfo(String memberid, String flag, String pagesize,
			String page) {
		String url = UrlString.SEARCHREWARD_URL;
		// xUtils HttpUtils constructed with a 20000 ms timeout; a fresh instance is made per
		// request.
		HttpUtils http = new HttpUtils(20000);
		final int seq = ++reqseq;
		try {
			// Fills the URL template's {0} to {3} placeholders with URL-encoded values, with null
			// becoming an empty string. Java always supports UTF-8, so the catch keeping the raw
			// template is not reached in practice.
			url = MessageFormat.format(url, ((memberid == null ? "" : URLEncoder
					.encode(memberid, "UTF-8"))), ((flag == null ? ""
					: URLEncoder.encode(flag, "UTF-8"))), ((pagesize == null ? ""
					: URLEncoder.encode(pagesize, "UTF-8"))), ((page == null ? ""
					: URLEncoder.encode(page, "UTF-8"))));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		logger.d("SEARCHREWARD_URL=" + url);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						loading_layout.setVisibility(View.VISIBLE);
						net_error_layout.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loading_layout.setVisibility(View.GONE);
						net_error_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A response for a request superseded by resh or a later scroll is
						// ignored, leaving the screen state to the newer request.
						if (seq != reqseq) {
							return;
						}
						loading_layout.setVisibility(View.GONE);
						net_error_layout.setVisibility(View.GONE);
						// An empty body hides the loading view but leaves the list and page
						// counters unchanged.
						if (responseInfo.result == null
								|| responseInfo.result.equals("")) {

						} else {
							NoProductMainBean datatemp = UserCenterJSONRequest
									.getNoticetlistFromJSON(responseInfo.result);
							// "1000" is the only code treated as success. Any other code shows the
							// server message, or a parse-error text when the JSON could not be
							// read.
							if (datatemp != null
									&& "1000".equals(datatemp.code)) {
								
								if (datatemp.results == null
								|| datatemp.results.size() == 0) {
							content_tx.setText("您当前没有可兑换的奖励！");
							listtitle.setVisibility(View.GONE);
						} else {
							// totalpage is one past the last page: recordCount "25" with pagesize
							// "10" gives 4, recordCount "20" gives 3.
							totalpage = (Integer.parseInt(datatemp.recordCount) + Integer.parseInt(pagesize) - 1)
										/ (Integer.parseInt(pagesize)) + 1;
								// curepage advances only here, after a page with results, so an
								// empty or failed response keeps the same page number for the next
								// request. recordCount must be a decimal string, or the parseInt
								// above throws NumberFormatException.
								curepage++;
							listdata.addAll(datatemp.results);
							adapter.notifyDataSetChanged();
						}
							
							} else {
								dialogShowMessage(
										"查询出错",
										(datatemp == null ? "数据解析错误"
												: datatemp.message), "确定");
								content_tx.setText("您当前没有可兑换的奖励！");
								listtitle.setVisibility(View.GONE);
							}
							// Points are shown whenever the JSON parsed, even when the code is not
							// a success.
							if (datatemp != null) {
								scoretx.setText(datatemp.currentPoints);
							}
						}
						// Only a current, completed success reopens scroll loading. A failure
						// leaves isdown true.
						isdown = false;
					}
				});
	}

	/**
	 * Reads listdata live, so every change to the list must be followed by notifyDataSetChanged on
	 * the UI thread, as the callback and resh do.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated once and then reused. The holder caches the two TextViews, so
				// recycled rows skip findViewById.
				convertView = LayoutInflater.from(
						NoTicketProdutMainActivity.this).inflate(
						R.layout.noticket_item_layout, null);
				holder = new ViewHolder();
				holder.contx = (TextView) convertView.findViewById(R.id.ct_tx);
				holder.notx = (TextView) convertView
						.findViewById(R.id.point_tx);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			NoProductBean bean = listdata.get(position);
			holder.contx.setText(bean.rewardName);
			holder.notx.setText(bean.points);
			return convertView;

		}
	}

	class ViewHolder {
		TextView contx;
		TextView notx;

	}
}
