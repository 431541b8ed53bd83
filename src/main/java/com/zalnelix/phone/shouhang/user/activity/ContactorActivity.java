/*
 * Lists the member's saved contacts fetched from the server and lets the user add, edit or delete
 * them, in one of two modes chosen by the "flag" extra. When flag is absent, empty or "manage",
 * tapping a row opens AddContactorActivity to edit that contact. With "fly", tapping a row toggles
 * its selection, selecting returns the contact as the "bean" result, and the side image opens the
 * editor. In both modes a long press deletes the contact after a confirmation dialog. Queries and
 * deletes send their parameters DES-encrypted in the regx query string, and a RESULT_OK return
 * from the editor triggers a full reload into the shared listdata.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.user.bean.ContactorBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人管理页面，两种模式
 */
public class ContactorActivity extends BaseActivity {

	@ViewInject(R.id.main_layout)
	ListView listview;
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.add)
	RelativeLayout addlayout;
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	@ViewInject(R.id.net_error_button)
	Button net_error_button;
	@ViewInject(R.id.linetitle)
	TextView linetitle;
	PassengerAdapter adapter;
	ArrayList<ContactorBean> listdata = new ArrayList<ContactorBean>();// 联系人列表
	String flag;// 标识：manage是管理，fly是航班订单
	/**
	 * Id of the contact to show preselected. It is read from the "id" extra only when flag is set
	 * to something other than "manage".
	 */
	public String isid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_list_layout);
		ViewUtils.inject(this);
		flag = getIntent().getStringExtra("flag");
		initTitleBackView();
		initHomeBackView();
		initTelView();
		linetitle.setText("添加新联系人");
		setTitle("联系人信息管理");
		if (flag != null && !flag.equals("manage")) {
			isid = getIntent().getStringExtra("id");
		}
		initView();
		getpassengerList(uid);
	}

	public void initView() {
		adapter = new PassengerAdapter();
		listview.setAdapter(adapter);
	}

	@OnClick(R.id.add)
	public void addpassenger(View v) {
		Intent intent = new Intent(ContactorActivity.this,
				AddContactorActivity.class);
		intent.putExtra("flag", "add");
		// Request code 1 is shared by add and edit, so onActivityResult reloads after either one.
		baseStartActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (1 == requestCode) {
				// The clear is needed because onSuccess appends with addAll; without it the old
				// rows would appear twice after the reload.
				listdata.clear();
				adapter.notifyDataSetChanged();
				getpassengerList(uid);
			}
		}
	}

	public void getpassengerList(String memberid) {
		String url = UrlString.CONTACTLIST_URL;
		try {
			// The plain query is built first and then encrypted as a whole. If encryption throws,
			// the exception is printed and url stays the bare endpoint with no regx parameter.
			String regx = AUTH_INFO + "&serviceType=SEARCH"
					+ "&contactor.memberId=" + memberid;
			DESPlus desPlus = new DESPlus("CHANGEME");
			String encryptRegx = desPlus.encrypt(regx);
			url = url + "?regx=" + encryptRegx;
			LogUtils.d("查询乘机人列表加密参数请求：" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 20000 is the connection timeout passed to xUtils' HttpUtils.
		HttpUtils http = new HttpUtils(20000);
		// Limits how long xUtils may answer this GET from its cache, so a reload after add, edit
		// or delete reflects the server.
		http.configCurrentHttpGetCacheExpiry(10);
		Log.e("url", url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				loading_layout.setVisibility(View.VISIBLE);
				net_error_layout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.GONE);
				// A null or empty body leaves listdata untouched; only the loading and error
				// layouts above are hidden.
				if (arg0.result != null && !arg0.result.equals("")) {
					System.out.println("查询联系人列表：" + arg0.result);
					ArrayList<ContactorBean> datalisttemp = new ArrayList<ContactorBean>();
					datalisttemp = UserCenterJSONRequest
							.getContactorInfoFromJSON(arg0.result);
					if (datalisttemp != null && datalisttemp.size() > 0) {
						// Marks only the first contact whose id equals isid, so fly mode opens
						// with that contact highlighted.
						if (isid != null && !isid.equals("")) {
							for (int s = 0; s < datalisttemp.size(); s++) {
								if (datalisttemp.get(s).id.equals(isid)) {
									datalisttemp.get(s).isSelect = "true";
									break;
								}
							}
						}
						// Appends to listdata rather than replacing it, which is why every caller
						// clears the list first.
						listdata.addAll(datalisttemp);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@OnClick(R.id.net_error_button)
	public void resh(View v) {
		// Retry after a network error. Clearing first keeps the appended result from duplicating
		// rows.
		listdata.clear();
		getpassengerList(uid);
	}

	/**
	 * Reads listdata directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ContactorActivity.this)
						.inflate(R.layout.passenger_item_layout1, null);
				holder = new ViewHolder();
				holder.main = (LinearLayout) convertView.findViewById(R.id.main);
				holder.flyicon = (ImageView) convertView
						.findViewById(R.id.flyicon);
				holder.nametx = (TextView) convertView
						.findViewById(R.id.nametx);
				holder.idtx = (TextView) convertView.findViewById(R.id.idtx);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ContactorBean bean = listdata.get(position);

			// A null or empty flag also falls into manage mode. That mode clears the selection
			// icon and hides the line, since it shows no selection state.
			if (flag == null || flag.equals("") || flag.equals("manage")) {
				holder.flyicon.setImageBitmap(null);
				holder.line.setVisibility(View.GONE);
				holder.main.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ContactorActivity.this,
								AddContactorActivity.class);
						intent.putExtra("flag", "edit");
						intent.putExtra("bean", bean);
						baseStartActivityForResult(intent, 1);
					}
				});
				holder.main.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						dialogShowRemind("删除联系人", "您将删除联系人，是否确定？", "确认", "点错了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
										deleteContactor(bean);
									}
								}, null);

						return true;
					}
				});

				holder.nametx.setText(bean.firstname);
				// Shows the phone as area code and mobile number joined by a dash; for example,
				// areaCode 86 and mobile 12345 display as 86-12345.
				holder.idtx.setText(bean.areaCode + "-" + bean.mobile);
			} else {
				if (flag.equals("fly")) {
					holder.line.setVisibility(View.VISIBLE);
					holder.nametx.setText(bean.firstname);
					holder.idtx.setText(bean.areaCode + "-" + bean.mobile);
					// isSelect is a string flag. "true" highlights the row, while null, empty or
					// "false" draws it unselected. Colors are set in both branches because the
					// holder's views are reused across rows.
					if (bean.isSelect != null && !bean.isSelect.equals("")
							&& !bean.isSelect.equals("false")) {
						if (bean.isSelect.equals("true")) {
							holder.nametx.setTextColor(0xfffdb912);
							holder.idtx.setTextColor(0xfffdb912);
							holder.flyicon
									.setImageResource(R.drawable.passenger_icon);
						}
					} else {
						holder.nametx.setTextColor(0xff5a5959);
						holder.idtx.setTextColor(0xff5a5959);
						holder.flyicon.setImageBitmap(null);
					}
					// Final copies of the holder's views for the click listener, which restyles
					// this row directly when it toggles.
					final TextView namextemp = holder.nametx;
					final TextView idtxtemp = holder.idtx;
					final ImageView flyicontemp = holder.flyicon;
					holder.main.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Tapping a selected row only deselects it. Tapping an unselected row
							// marks it, returns it as the "bean" result and closes the activity,
							// so at most one pick leaves this screen per visit.
							if (bean.isSelect != null
									&& !bean.isSelect.equals("")
									&& !bean.isSelect.equals("false")) {
								if (bean.isSelect.equals("true")) {
									namextemp.setTextColor(0xff5a5959);
									idtxtemp.setTextColor(0xff5a5959);
									flyicontemp.setImageBitmap(null);
									listdata.get(position).isSelect = "false";
								}
							} else {
								namextemp.setTextColor(0xfffdb912);
								idtxtemp.setTextColor(0xfffdb912);
								flyicontemp
										.setImageResource(R.drawable.passenger_icon);
								listdata.get(position).isSelect = "true";
								Intent intent = new Intent();
								intent.putExtra("bean", bean);
								setResult(RESULT_OK, intent);
								baseFinish();
							}
							// Redraws all rows so the list matches the isSelect value just
							// changed.
							adapter.notifyDataSetChanged();
						}
					});
					// In fly mode the side image opens the editor, because tapping the row itself
					// selects the contact.
					holder.img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(ContactorActivity.this,
									AddContactorActivity.class);
							intent.putExtra("flag", "edit");
							intent.putExtra("bean", bean);
							baseStartActivityForResult(intent, 1);
						}
					});

					holder.main.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							dialogShowRemind("删除联系人", "您将删除联系人，是否确定？", "确认", "点错了",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											arg0.dismiss();
											deleteContactor(bean);
										}
									}, null);

							return true;
						}
					});
					holder.img.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							dialogShowRemind("删除联系人", "您将删除联系人，是否确定？", "确认", "点错了",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											arg0.dismiss();
											deleteContactor(bean);
										}
									}, null);

							return true;
						}
					});
				}
				

			}

			return convertView;
		}
	}

	class ViewHolder {
		LinearLayout main;
		ImageView flyicon;
		ImageView img;
		TextView idtx;
		TextView nametx;
		View line;
	}

	/**
	 * 删除联系人
	 */
	public void deleteContactor(final ContactorBean bean) {
		// Same regx scheme as the list query, with serviceType=DELETE and the contact's id passed
		// as ids.
		String url = UrlString.DELETE__CONTACT_URL;
		try {

			String regx = AUTH_INFO + "&serviceType=DELETE" + "&ids="
					+ bean.id;
			DESPlus desPlus = new DESPlus("CHANGEME");
			String encryptRegx = desPlus.encrypt(regx);
			url = url + "?regx=" + encryptRegx;
			LogUtils.d("删除联系人加密参数请求：" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils(20000);
		Log.e("url", url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在处理，请稍后");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hideProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				hideProgressDialog();
				if (arg0.result != null && !arg0.result.equals("")) {
					JSONObject json;
					try {
						json = new JSONObject(arg0.result);
						String code = json.optString("code");
						String message = json.optString("message");
						// Server code "1000" means the delete succeeded. Any other code shows the
						// server's message and leaves the list unchanged.
						if (!"1000".equals(code)) {
							toastShort(message);
						} else {
							toastShort("删除成功!");
							// Removes the contact locally instead of refetching the list.
							// ArrayList.remove matches by equals against the bean bound to the
							// row.
							listdata.remove(bean);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// A body that is not valid JSON is only printed; no toast is shown and the
						// list stays as it was.
						e.printStackTrace();
					}
				}
			}
		});
	}
}
