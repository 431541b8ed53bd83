/*
 * Activity that lists the member's orders. It is built in this order: onCreate creates the adapter
 * over the shared listdata, and then onResume and the retry button both call initOrderList. That
 * method sends an encrypted GET request. Its onStart step clears listdata and shows the loading
 * view, and onSuccess appends the rows parsed by OrderRequest.OrderListByUid. The adapter must
 * exist before any request, because onStart calls notifyDataSetChanged on it. getView binds every
 * row by hand and sends taps to payment, check-in or detail screens depending on the order's
 * status.
 */
package com.zalnelix.phone.shouhang.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.order.util.OrderRequest;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.zhiPlane.activity.ZhiPlaneEdit;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 */
public class OrderList extends BaseActivity {

	@ViewInject(R.id.order_listView)
	ListView order_listView;

	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	
	@ViewInject(R.id.net_error_text)
	TextView net_error_text;
	
	@ViewInject(R.id.net_error_imageView)
	ImageView net_error_imageView;
	
	@ViewInject(R.id.net_error_button)
	Button net_error_button;
	
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	
	ArrayList<View> popList = new ArrayList<View>();
	SimpleAdapter adapter = null;
	private Animation animation = null;
	private String str_card_type = null;

	/**
	 * 20 * 1000 = 20000 ms, passed to xUtils as the connection timeout for every order-list
	 * request.
	 */
	HttpUtils http = new HttpUtils(20 * 1000);
	OrderRequest orderRequest = null;

	/**
	 * Backing list that the adapter and the request callbacks share. It is only cleared and
	 * refilled in place, never replaced, so the adapter built in initAdapter always sees the
	 * current rows.
	 */
	ArrayList<HashMap<String, Object>> listdata = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		ViewUtils.inject(this);

		orderRequest = OrderRequest.getAgency(this);

		initTitleBackView();
		initHomeBackView();
		initTelView();
		setTitle("订单墙");
		// 适配器
		initAdapter();
	}

	/**
	 * Retry after an error. It reruns the whole query, and onStart hides the error layout again.
	 */
	@OnClick(R.id.net_error_button)
    public void netErrorButtonClick(View view){
		initOrderList();
    }
	
	public void initOrderList() {
		String url = UrlString.ORDER_UID_LIST;
		
		try {
			// Requests page 1 with a page size of 1000, so all of the member's orders arrive in
			// one response. AUTH_INFO and uid are inherited fields.
			String regx = AUTH_INFO + "&languagee=CN&pageInfo.toPage=1&pageInfo.pageSize=1000&memberId=" + uid;
			DESPlus desPlus = new DESPlus("PLACEHOLDER_KEY");
			// The whole query string is encrypted and sent as the single regx parameter. If
			// encryption throws, url stays as the bare ORDER_UID_LIST and the request is still
			// sent.
			String encryptRegx = desPlus.encrypt(regx);
			url += "?regx=" + encryptRegx;
			LogUtils.d("查询订单列表加密参数请求：" + url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		LogUtils.d(url);
		
		// An expiry of 0 makes each GET fetch again instead of reusing a cached xUtils response,
		// so returning to this screen shows current order states.
		http.configDefaultHttpGetCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Shows the error layout, whose button calls initOrderList again.
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStart() {
				loading_layout.setVisibility(View.VISIBLE);
				net_error_layout.setVisibility(View.GONE);
				// Clearing the list before each request stops rows from being duplicated, since
				// onResume runs this every time the screen is shown.
				listdata.clear();
				adapter.notifyDataSetChanged();
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				loading_layout.setVisibility(View.GONE);
				// A null or empty body only hides the loading view. The list stays empty and no
				// error layout appears.
				if (response.result != null && !response.result.equals("")) {
					LogUtils.d("查询订单列表：" + response.result);
					try {
						JSONObject jsons = new JSONObject(response.result);
						String code = jsons.getString("code");
						// Any code other than "1000" counts as failure: the server's message is
						// shown as a toast, and the error layout shows the no-data text.
						if (!"1000".equals(code)) {
							toastShort(jsons.getString("message"));
							net_error_layout.setVisibility(View.VISIBLE);
							net_error_text.setText(R.string.no_data_text);
						} else {
							ArrayList<HashMap<String, Object>> list = orderRequest.OrderListByUid(jsons);
							// No orders gives a toast and an empty list. The error layout stays
							// hidden.
							if(list == null || list.isEmpty()){
								toastShort("您还没有预订机票！");
								return;
							}
							listdata.addAll(list);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	@Override
	protected void onResume() {
		// Reloads each time the activity comes to the front, for example after returning from
		// payment, so status labels and buttons are refreshed.
		initOrderList();
		super.onResume();
	}

	private void initAdapter() {
		// keys and ids only satisfy the SimpleAdapter constructor. The overridden getView does all
		// of the binding itself.
		String[] keys = new String[] { "title" };
		int[] ids = new int[] { R.id.order_num_textView };

		final LayoutInflater mInflater = LayoutInflater.from(this);
		adapter = new SimpleAdapter(this, listdata, R.layout.order_list_item, keys, ids) {
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Rows are recycled. Views are looked up once per new row and kept in a ViewHolder
				// through the tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.order_list_item, null);
					holder = new ViewHolder();

					holder.from_textView = (TextView) convertView.findViewById(R.id.from_textView);
					holder.to_textView = (TextView) convertView.findViewById(R.id.to_textView);
					holder.order_num_textView = (TextView) convertView.findViewById(R.id.order_num_textView);
					holder.order_date_textView = (TextView) convertView.findViewById(R.id.order_date_textView);
					holder.go_date_textView = (TextView) convertView.findViewById(R.id.go_date_textView);
					holder.order_price_textView = (TextView) convertView.findViewById(R.id.order_price_textView);
					holder.go_state_button = (Button) convertView.findViewById(R.id.go_state_button);
					holder.state_textView = (TextView) convertView.findViewById(R.id.state_textView);
					holder.trip_type_textView = (TextView) convertView.findViewById(R.id.trip_type_textView);
					holder.order_detail_layout = (RelativeLayout) convertView.findViewById(R.id.order_detail_layout);
					holder.order_go_layout = (RelativeLayout) convertView.findViewById(R.id.order_go_layout);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final HashMap<String, Object> data = (HashMap<String, Object>) this.getItem(position);

				// Listeners are set again on every bind because convertView may be a recycled row.
				// Without this, a tap could open the order that row showed before.
				holder.order_detail_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OrderList.this, OrderDetail.class);
						intent.putExtra("orderNum", data.get("mtripNum").toString());
						baseStartActivity(intent);
					}
				});
				// Hidden by default on every bind. Only status "00" and status "02" make it
				// visible again.
				holder.go_state_button.setVisibility(View.GONE);

				String str_tripType = "";
				if (data.get("tripType") == null) {
					str_tripType = "";
				} else {
					str_tripType = data.get("tripType").toString();
				}
				// "flights" holds one map per segment. Element 0 is read without a size check, so
				// every order is expected to have at least one segment.
				ArrayList<HashMap<String, String>> data_list = (ArrayList<HashMap<String, String>>) data.get("flights");
				String str_departureAirportTow = "";
				String str_marrivalAirport = "";
				str_departureAirportTow = data_list.get(0).get("mdepartureAirport");
				// The destination depends on the trip type and the number of segments. One-way
				// ("0"): 1 segment gives that segment's arrival, and 2 segments give the second
				// segment's arrival. Round trip ("1"): 2 segments give the first segment's
				// arrival, the outbound destination, and 4 segments give the second segment's
				// arrival. Any other combination leaves the destination blank.
				if ("0".equals(str_tripType)) {
					// 单程
					if (data_list.size() == 1) {
						str_marrivalAirport = data_list.get(0).get("marrivalAirport");
					} else if (data_list.size() == 2) {
						str_marrivalAirport = data_list.get(1).get("marrivalAirport");
					}
					holder.trip_type_textView.setText("单程");
				} else if ("1".equals(str_tripType)) {
					// 往返
					if (data_list.size() == 2) {
						str_marrivalAirport = data_list.get(0).get("marrivalAirport");
					} else if (data_list.size() == 4) {
						str_marrivalAirport = data_list.get(1).get("marrivalAirport");
					}
					holder.trip_type_textView.setText("往返");
				}
				holder.from_textView.setText(str_departureAirportTow);
				holder.to_textView.setText(str_marrivalAirport);
				String str_num = "";
				if (data.get("mtripNum") == null) {
					str_num = "";
				} else {
					str_num = data.get("mtripNum").toString();
				}
				holder.order_num_textView.setText("订单编号：" + str_num);
				String str_order_date = "";
				if (data.get("mcreateDate") == null) {
					str_order_date = "";
				} else {
					str_order_date = data.get("mcreateDate").toString();
				}
				// A value with exactly one space, such as "day time", is cut to its first part.
				// Values with no space, or with more than one, are shown unchanged.
				String[] str_date_list = str_order_date.split(" ");
				if (str_date_list != null && str_date_list.length == 2) {
					str_order_date = str_date_list[0];
				}
				holder.order_date_textView.setText("下单日期：" + str_order_date);
				ArrayList<HashMap<String, String>> flights = (ArrayList<HashMap<String, String>>) data.get("flights");
				// The departure date comes from the first segment and is cut the same way as the
				// order date.
				String str_go_date = flights.get(0).get("mdepartureDate");
				str_date_list = str_go_date.split(" ");
				if (str_date_list != null && str_date_list.length == 2) {
					str_go_date = str_date_list[0];
				}
				holder.go_date_textView.setText("出发日期：" + str_go_date);
				String str_price = "";
				if (data.get("mtotalMoney") == null) {
					str_price = "";
				} else {
					str_price = data.get("mtotalMoney").toString();
				}
				// 小数部分为0时只显示整数部分
				str_date_list = str_price.split("\\.");
				if (str_date_list != null && str_date_list.length >= 2) {
					String stemp = str_date_list[1];
					int x = Integer.parseInt(stemp);
					if (x == 0) {
						str_price = str_date_list[0];
					}
				}
				holder.order_price_textView.setText("￥" + str_price);
				String str_state = "";
				if (data.get("morderStatus") == null) {
					str_state = "";
				} else {
					str_state = data.get("morderStatus").toString();
				}
				// The label comes from the shared orderStateMap, keyed by the raw status string. A
				// status that is not in the map shows an empty label.
				holder.state_textView.setText(GlobalContext.getInstance().orderStateMap.get(str_state));
				// For "00", the button and the whole go-layout both open OrderPayMode with the
				// order number, total and status.
				if ("00".equals(str_state)) {
					holder.go_state_button.setText("去支付");
					holder.go_state_button.setVisibility(View.VISIBLE);
					holder.order_go_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MobclickAgent.onEvent(OrderList.this, "0personalcenter-2-orderlist-pay");
							Intent intent = new Intent(OrderList.this, OrderPayMode.class);
							intent.putExtra("mtripNum", data.get("mtripNum").toString());
							intent.putExtra("mtotalMoney", data.get("mtotalMoney").toString());
							intent.putExtra("morderStatus", data.get("morderStatus").toString());
							baseStartActivity(intent);
						}
					});
					holder.go_state_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MobclickAgent.onEvent(OrderList.this, "0personalcenter-2-orderlist-pay");
							Intent intent = new Intent(OrderList.this, OrderPayMode.class);
							intent.putExtra("mtripNum", data.get("mtripNum").toString());
							intent.putExtra("mtotalMoney", data.get("mtotalMoney").toString());
							intent.putExtra("morderStatus", data.get("morderStatus").toString());
							baseStartActivity(intent);
						}
					});

				} else if ("02".equals(str_state)) {
					holder.go_state_button.setText("去值机");
					holder.go_state_button.setVisibility(View.VISIBLE);
					holder.go_state_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(OrderList.this, ZhiPlaneEdit.class);
							baseStartActivity(intent);
						}
					});
					holder.order_go_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(OrderList.this, ZhiPlaneEdit.class);
							baseStartActivity(intent);
						}
					});
				} else {
					// For every other status, the go-layout opens the order detail. The button
					// keeps whatever listener it had before, but it stays hidden.
					holder.order_go_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(OrderList.this, OrderDetail.class);
							intent.putExtra("orderNum", data.get("mtripNum").toString());
							baseStartActivity(intent);
						}
					});
				}
				return convertView;
			}
		};
		order_listView.setAdapter(adapter);
	}

	/**
	 * Holds one row's views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView from_textView;
		TextView to_textView;
		TextView order_num_textView;
		TextView order_price_textView;
		TextView go_date_textView;
		TextView order_date_textView;
		Button go_state_button;
		TextView state_textView;
		TextView trip_type_textView;

		RelativeLayout order_detail_layout;
		RelativeLayout order_go_layout;
	}
}
