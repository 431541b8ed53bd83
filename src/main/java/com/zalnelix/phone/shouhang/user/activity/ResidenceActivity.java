/*
 * Shows the signed-in member's saved residence records in a list, each row with an r-prefixed and
 * a d-prefixed address, and opens AddresidenceActivity to add a record or to edit a tapped one.
 * Data flows from getpassengerList, which fetches JSON for the inherited uid, through
 * UserCenterJSONRequest parsing into the shared listdata, which PassengerAdapter reads directly.
 * Because onSuccess only appends, every reload path clears listdata first. Add and edit both use
 * request code 1, so a RESULT_OK from either screen triggers a full reload.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.zalnelix.phone.shouhang.user.bean.MResidenceBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 个人中心：居住地信息管理
 */
public class ResidenceActivity extends BaseActivity {
	@ViewInject(R.id.linetitle)
	TextView linetitle;
	@ViewInject(R.id.add)
	RelativeLayout addlayout;
	@ViewInject(R.id.main_layout)
	ListView listview;
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	@ViewInject(R.id.net_error_button)
	Button net_error_button;
	/**
	 * Backs the ListView and is created in initView, which must run before the first load so the
	 * network callbacks have an adapter to notify.
	 */
	PassengerAdapter adapter;
	/**
	 * Shared by the loader and the adapter; the adapter keeps no copy, so changes appear only
	 * after notifyDataSetChanged.
	 */
	ArrayList<MResidenceBean> listdata = new ArrayList<MResidenceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_list_layout);
		ViewUtils.inject(this);
		initTitleBackView();
		initHomeBackView();
		initTelView();
		linetitle.setText("添加新居住地");
		setTitle("居住地信息管理");
		initView();

		// uid comes from BaseActivity; a null uid is sent as an empty id.
		getpassengerList(uid);
	}

	public void initView() {
		adapter = new PassengerAdapter();
		listview.setAdapter(adapter);
	}

	@OnClick(R.id.net_error_button)
	public void resh(View v) {
		// Cleared so the retry does not append a second copy of rows that were already loaded.
		listdata.clear();
		getpassengerList(uid);
	}

	@OnClick(R.id.add)
	public void addpassenger(View v) {
		Intent intent = new Intent(ResidenceActivity.this,
				AddresidenceActivity.class);
		intent.putExtra("flag", "add");
		baseStartActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			listdata.clear();
			// Notifying here empties the visible list while the reload is in flight, so the
			// adapter never draws rows that are no longer in listdata.
			adapter.notifyDataSetChanged();
			getpassengerList(uid);
		}
	}

	public void getpassengerList(String memberid) {
		String url = UrlString.MRESODEMCE_URL;
		try {
			// MessageFormat puts the UTF-8 URL-encoded id into the pattern's first placeholder; a
			// null id becomes an empty string, and if encoding throws, the unformatted pattern is
			// requested.
			url = MessageFormat.format(url, memberid == null ? ""
					: URLEncoder.encode(memberid, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils http = new HttpUtils(20000);
		// A 10 ms GET cache expiry means a reload right after an add or edit fetches fresh data
		// rather than a cached response.
		http.configCurrentHttpGetCacheExpiry(10L);
		Log.e("url", url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Each request, including a retry, shows the loading panel and hides the error
				// panel.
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
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.GONE);
				// A null or empty body hides both panels but leaves the list unchanged and the
				// adapter unnotified.
				if (responseInfo.result != null
						&& !responseInfo.result.equals("")) {
					ArrayList<MResidenceBean> datalisttemp = new ArrayList<MResidenceBean>();
					datalisttemp = UserCenterJSONRequest
							.getResidenceFromJSON(responseInfo.result);
					// A null or empty parse result adds nothing, but the adapter is still
					// notified, so a cleared list redraws as empty.
					if (datalisttemp != null && datalisttemp.size() > 0) {
						listdata.addAll(datalisttemp);
					}
					adapter.notifyDataSetChanged();

				}
			}
		});
	}

	/**
	 * Caches the row container and six text views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout main;
		TextView rt1;
		TextView rt2;
		TextView rt3;
		TextView dt1;
		TextView dt2;
		TextView dt3;
	}

	class PassengerAdapter extends BaseAdapter {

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

			// The id is just the position, so it does not follow a record across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ResidenceActivity.this).inflate(
						R.layout.residence_item_layout, null);
				holder = new ViewHolder();
				holder.main = (LinearLayout) convertView.findViewById(R.id.main);
				holder.rt1 = (TextView) convertView.findViewById(R.id.rt1);
				holder.rt2 = (TextView) convertView.findViewById(R.id.rt2);
				holder.rt3 = (TextView) convertView.findViewById(R.id.rt3);
				holder.dt1 = (TextView) convertView.findViewById(R.id.dt1);
				holder.dt2 = (TextView) convertView.findViewById(R.id.dt2);
				holder.dt3 = (TextView) convertView.findViewById(R.id.dt3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MResidenceBean bean = listdata.get(position);

			// The listener is replaced on every bind so that a recycled row edits the bean now at
			// its position; the bean travels as an intent extra.
			holder.main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ResidenceActivity.this,
							AddresidenceActivity.class);
					intent.putExtra("flag", "edit");
					intent.putExtra("bean", bean);
					baseStartActivityForResult(intent, 1);
				}
			});
			// Each side reads as "state(nation)", then "city street", then postcode; for example
			// rstate "X" and rnation "Y" show "X(Y)", and string concatenation prints a null field
			// as "null".
			holder.rt1.setText(bean.rstate + "(" + bean.rnation + ")");
			holder.rt2.setText(bean.rcity + " " + bean.rstreet);
			holder.rt3.setText(bean.rpostcode);
			holder.dt1.setText(bean.dstate + "(" + bean.dnation + ")");
			holder.dt2.setText(bean.dcity + " " + bean.dstreet);
			holder.dt3.setText(bean.dpostcode);
			return convertView;
		}
	}
}
