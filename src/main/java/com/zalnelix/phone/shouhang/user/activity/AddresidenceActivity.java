/*
 * Collects two addresses, one for the destination and one for the residence, each made of nation,
 * state, city, street and postal code. It checks every field and then either returns the values to
 * the caller or saves them with an HTTP GET request. The "flag" intent extra chooses the path:
 * "fly" returns a filled MResidenceBean, while "add" and "edit" fill a UrlString template and
 * close the screen when the server answers with code "1000". Nations are picked in
 * CountryActivity, and countyflag records which of the two addresses asked for the pick. In edit
 * mode the fields are prefilled from the passed bean, and a delete button calls delePassenager
 * once the user confirms.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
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
import com.zalnelix.phone.shouhang.user.bean.CountryBean;
import com.zalnelix.phone.shouhang.user.bean.MResidenceBean;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AddresidenceActivity extends BaseActivity {
	/**
	 * The first five bound views hold the destination address and the next five the residence
	 * address, as the validation messages label them; ViewUtils.inject in onCreate fills them in.
	 */
	@ViewInject(R.id.dnation_tx)
	TextView dnation_tx;
	@ViewInject(R.id.dstate_tx)
	EditText dstate_tx;
	@ViewInject(R.id.dcity_tx)
	EditText dcity_tx;
	@ViewInject(R.id.dstreet_tx)
	EditText dstreet_tx;
	@ViewInject(R.id.dpostcode_tx)
	EditText dpostcode_tx;
	@ViewInject(R.id.rnation_tx)
	TextView rnation_tx;
	@ViewInject(R.id.rstate_tx)
	EditText rstate_tx;
	@ViewInject(R.id.rcity_tx)
	EditText rcity_tx;
	@ViewInject(R.id.rstreet_tx)
	EditText rstreet_tx;
	@ViewInject(R.id.rpostcode_tx)
	EditText rpostcode_tx;
	@ViewInject(R.id.button_submit)
	Button button_submit;

	/**
	 * Raw copies of the view text, taken only after every check has passed; submit reads these
	 * fields, so they must be set before it runs.
	 */
	String dnation;
	String dstate;
	String dcity;
	String dstreet;
	String dpostcode;
	String rnation;
	String rstate;
	String rcity;
	String rstreet;
	String rpostcode;
	String flag;
	/**
	 * Defaults to 0 when the caller passes no "index", and is handed back unchanged in "fly" mode.
	 */
	private int index;
	MResidenceBean mainbean;
	/**
	 * Set only in edit mode from mainbean; it is the last template argument of the edit URL.
	 */
	String id;
	String memberid;
	String createUser;
	/**
	 * Holds "d" or "r" between launching the country picker and receiving its result.
	 */
	String countyflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow()
				.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		setContentView(R.layout.addresidence_layout);
		// Must run before initData, because initData writes into the injected views.
		ViewUtils.inject(this);
		initData();
		initTitleBackView();
	}

	@OnClick(R.id.dareacode)
	public void dareacode(View view) {
		countyflag = "d";
		Intent intent = new Intent(this, CountryActivity.class);
		// Both pickers share request code 259; countyflag, set just above, is what tells the
		// result handler which nation to fill.
		baseStartActivityForResult(intent, 259);
	}

	@OnClick(R.id.rareacode)
	public void rareacode(View view) {
		countyflag = "r";
		Intent intent = new Intent(this, CountryActivity.class);
		baseStartActivityForResult(intent, 259);
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a toast and returns, so only one
	 * message appears per tap. State, city and street must be non-empty, hold only ASCII letters,
	 * digits and whitespace, and be at most 30 characters after trimming; postcodes need only be
	 * non-empty and at most 10 characters. For example, "New York 2" passes, while "São Paulo"
	 * fails on the accented letter.
	 */
	@OnClick(R.id.button_submit)
	public void submitbtn(View view) {
		// A nation counts as missing only while the view still shows the fixed prompt text,
		// because nothing else ever clears it.
		if (dnation_tx.getText() == null
				|| dnation_tx.getText().toString().trim().equals("请选择国家")) {
			toastShort("目的地国家不能为空");
			return;
		}
		if (dstate_tx.getText() == null
				|| dstate_tx.getText().toString().trim().equals("")) {
			toastShort("目的地州/省不能为空");
			return;
		}
		// The pattern ends in * and so also matches an empty string; the emptiness check above is
		// what rejects blank input. String.matches must cover the whole text, so a single other
		// character fails it.
		if (!dstate_tx
				.getText()
				.toString()
				.trim()
				.matches(
						"^[a-zA-Z0-9\\s]*")) {
			toastShort("目的地州/省只能为英文，数字，空格");
			return;
		}
		// Length is measured on the trimmed text, so surrounding spaces do not count toward the
		// 30-character limit.
		if (dstate_tx.getText().toString().trim().length() > 30) {
			toastShort("目的地州/省长度不能大于30");
			return;
		}
		if (dcity_tx.getText() == null
				|| dcity_tx.getText().toString().trim().equals("")) {
			toastShort("目的地城市不能为空");
			return;
		}
		if (!dcity_tx
				.getText()
				.toString()
				.trim()
				.matches(
						"^[a-zA-Z0-9\\s]*")) {
			toastShort("目的地城市只能为英文，数字，空格");
			return;
		}
		if (dcity_tx.getText().toString().trim().length() > 30) {
			toastShort("目的地城市长度不能大于30");
			return;
		}
		if (dstreet_tx.getText() == null
				|| dstreet_tx.getText().toString().trim().equals("")) {
			toastShort("目的地街道不能为空");
			return;
		}
		if (!dstreet_tx
				.getText()
				.toString()
				.trim()
				.matches(
						"^[a-zA-Z0-9\\s]*")) {
			toastShort("目的地街道只能为英文，数字，空格");
			return;
		}
		if (dstreet_tx.getText().toString().trim().length() > 30) {
			toastShort("目的地街道长度不能大于30");
			return;
		}
		if (dpostcode_tx.getText() == null
				|| dpostcode_tx.getText().toString().trim().equals("")) {
			toastShort("目的地邮编不能为空");
			return;
		}
		if (dpostcode_tx.getText().toString().trim().length() > 10) {
			toastShort("目的地邮编不能超过10位");
			return;
		}
		if (rnation_tx.getText() == null
				|| rnation_tx.getText().toString().trim().equals("请选择国家")) {
			toastShort("居住地国家不能为空");
			return;
		}
		if (rstate_tx.getText() == null
				|| rstate_tx.getText().toString().trim().equals("")) {
			toastShort("居住地州/省不能为空");
			return;
		}
		if (!rstate_tx.getText().toString().trim()
				.matches("^[a-zA-Z0-9\\s]*")) {
			toastShort("居住地州/省只能为英文，数字，空格");
			return;
		}
		if (rstate_tx.getText().toString().trim().length() > 30) {
			toastShort("居住地州/省长度不能大于30");
			return;
		}
		if (rcity_tx.getText() == null
				|| rcity_tx.getText().toString().trim().equals("")) {
			toastShort("居住地城市不能为空");
			return;
		}
		if (!rcity_tx.getText().toString().trim()
				.matches("^[a-zA-Z0-9\\s]*")) {
			toastShort("居住地城市只能为英文，数字，空格");
			return;
		}
		if (rcity_tx.getText().toString().trim().length() > 30) {
			toastShort("居住地城市长度不能大于30");
			return;
		}
		if (rstreet_tx.getText() == null
				|| rstreet_tx.getText().toString().trim().equals("")) {
			toastShort("居住地街道不能为空");
			return;
		}
		if (!rstreet_tx.getText().toString().trim()
				.matches("^[a-zA-Z0-9\\s]*")) {
			toastShort("居住地街道只能为英文，数字，空格");
			return;
		}
		if (rstreet_tx.getText().toString().trim().length() > 30) {
			toastShort("居住地街道长度不能大于30");
			return;
		}
		if (rpostcode_tx.getText() == null
				|| rpostcode_tx.getText().toString().trim().equals("")) {
			toastShort("居住地邮编不能为空");
			return;
		}
		if (rpostcode_tx.getText().toString().trim().length() > 10) {
			toastShort("居住地邮编不能超过10位");
			return;
		}
		// The stored values are not trimmed, so leading or trailing spaces that passed validation
		// still reach the bean or the URL.
		dnation = dnation_tx.getText().toString();
		dstate = dstate_tx.getText().toString();
		dcity = dcity_tx.getText().toString();
		dstreet = dstreet_tx.getText().toString();
		dpostcode = dpostcode_tx.getText().toString();
		rnation = rnation_tx.getText().toString();
		rstate = rstate_tx.getText().toString();
		rcity = rcity_tx.getText().toString();
		rstreet = rstreet_tx.getText().toString();
		rpostcode = rpostcode_tx.getText().toString();

		// In "fly" mode nothing is sent to the server; the caller receives the data through the
		// result intent.
		if (flag.equals("fly")) {
			MResidenceBean bean = new MResidenceBean();
			bean.dnation = dnation;
			bean.dstate = dstate;
			bean.dcity = dcity;
			bean.dstreet = dstreet;
			bean.dpostcode = dpostcode;
			bean.rnation = rnation;
			bean.rstate = rstate;
			bean.rcity = rcity;
			bean.rstreet = rstreet;
			bean.rpostcode = rpostcode;
			// 返回
			Intent intent = new Intent();
			intent.putExtra("bean", bean);
			intent.putExtra("index", index);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			submit();
		}
	}

	/**
	 * Member id and creator are both taken from the uid held by BaseActivity, and the URL template
	 * is chosen by flag.
	 */
	public void submit() {
		memberid = this.uid;
		createUser = this.uid;
		String url = null;
		if (flag.equals("add")) {
			url = UrlString.ADD_MRESODEMCE_URL;
		} else if (flag.equals("edit")) {
			url = UrlString.EDIT_MRESODEMCE_URL;
		}

		try {
			if (flag.equals("add")) {
				// The encoded values fill placeholders in this order: member id, then the five
				// destination fields, then the five residence fields. URLEncoder turns a space
				// into "+", so "New York" becomes "New+York".
				url = MessageFormat.format(url,
						memberid == null ? "" : URLEncoder.encode(memberid,
								"UTF-8"),
						dnation == null ? "" : URLEncoder.encode(dnation,
								"UTF-8"),
						dstate == null ? "" : URLEncoder
								.encode(dstate, "UTF-8"),
						dcity == null ? "" : URLEncoder.encode(dcity, "UTF-8"),
						dstreet == null ? "" : URLEncoder.encode(dstreet,
								"UTF-8"),
						dpostcode == null ? "" : URLEncoder.encode(dpostcode,
								"UTF-8"),
						rnation == null ? "" : URLEncoder.encode(rnation,
								"UTF-8"),
						rstate == null ? "" : URLEncoder
								.encode(rstate, "UTF-8"),
						rcity == null ? "" : URLEncoder.encode(rcity, "UTF-8"),
						rstreet == null ? "" : URLEncoder.encode(rstreet,
								"UTF-8"),
						rpostcode == null ? "" : URLEncoder.encode(rpostcode,
								"UTF-8")
				);
			} else if (flag.equals("edit")) {
				// Same arguments as the add branch, plus the record id as the twelfth and last
				// one.
				url = MessageFormat.format(url,
						memberid == null ? "" : URLEncoder.encode(memberid,
								"UTF-8"),
						dnation == null ? "" : URLEncoder.encode(dnation,
								"UTF-8"),
						dstate == null ? "" : URLEncoder
								.encode(dstate, "UTF-8"),
						dcity == null ? "" : URLEncoder.encode(dcity, "UTF-8"),
						dstreet == null ? "" : URLEncoder.encode(dstreet,
								"UTF-8"),
						dpostcode == null ? "" : URLEncoder.encode(dpostcode,
								"UTF-8"),
						rnation == null ? "" : URLEncoder.encode(rnation,
								"UTF-8"),
						rstate == null ? "" : URLEncoder
								.encode(rstate, "UTF-8"),
						rcity == null ? "" : URLEncoder.encode(rcity, "UTF-8"),
						rstreet == null ? "" : URLEncoder.encode(rstreet,
								"UTF-8"),
						rpostcode == null ? "" : URLEncoder.encode(rpostcode,
								"UTF-8"), id == null ? "" : URLEncoder.encode(
								id, "UTF-8")
				);
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			e.printStackTrace();
		}
		// 20 * 1000 gives a 20,000 ms timeout.
		HttpUtils http = new HttpUtils(20 * 1000);
		Log.e("url", url);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// An empty or unparseable reply is dropped without a message, an HTTP
						// failure shows one; either way the screen stays open.
						if (response.result != null
								&& !response.result.equals("")) {
							try {
								JSONObject json = new JSONObject(
										response.result);
								// optString returns an empty string for a missing key, so a reply
								// without "code" is treated as a failure and shows an empty toast.
								String code = json.optString("code");
								String message = json.optString("message");
								if (flag.equals("add")) {
									if (!"1000".equals(code)) {
										toastShort(message);
									} else {
										toastShort("添加成功!");
										// No data goes with this result; RESULT_OK alone tells the
										// caller that the save worked.
										setResult(RESULT_OK);
										finish();
									}
								} else if (flag.equals("edit")) {
									if (!"1000".equals(code)) {
										toastShort(message);
									} else {
										toastShort("修改成功!");
										setResult(RESULT_OK);
										finish();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toastShort("网络异常，保存失败，请稍后重试");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the current nation text as it was. The country code, not a name,
		// is what is written and later validated and sent.
		if (resultCode == RESULT_OK && requestCode == 259) {
			CountryBean beantemp = (CountryBean) data
					.getSerializableExtra("countrybean");
			if (countyflag.equals("d")) {
				dnation_tx.setText(beantemp.countryCode);
			} else {
				rnation_tx.setText(beantemp.countryCode);
			}
		}
	}

	/**
	 * Reads mode, index and bean from the launching intent; only edit mode uses the bean, copying
	 * each of its address fields into the matching view.
	 */
	public void initData() {
		flag = getIntent().getStringExtra("flag");
		index = getIntent().getIntExtra("index", 0);
		mainbean = (MResidenceBean) getIntent().getSerializableExtra("bean");
		if (flag.equals("edit")) {
			setTitle("编辑居住地信息");
			dnation_tx.setText(mainbean.dnation);
			dstate_tx.setText(mainbean.dstate);
			dcity_tx.setText(mainbean.dcity);
			dstreet_tx.setText(mainbean.dstreet);
			dpostcode_tx.setText(mainbean.dpostcode);
			rnation_tx.setText(mainbean.rnation);
			rstate_tx.setText(mainbean.rstate);
			rcity_tx.setText(mainbean.rcity);
			rstreet_tx.setText(mainbean.rstreet);
			rpostcode_tx.setText(mainbean.rpostcode);
			// Kept for the edit URL built in submit.
			id = mainbean.id;
			// The main_home button found in the layout becomes a delete button, shown only in edit
			// mode.
			Button main_home = (Button) findViewById(R.id.main_home);
			main_home.setVisibility(View.VISIBLE);
			main_home.setBackgroundResource(R.drawable.delete_icon);
			main_home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonDialog dialog = new CommonDialog(
							AddresidenceActivity.this);
					dialog.setTitle("删除居住地");
					dialog.setMessage("您将删除居住地，是否确定？");
					dialog.setcancel("点错了");
					dialog.setpositive("确认");
					dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Deletes by mainbean.id; the dialog is dismissed right away,
									// while the result arrives later through the HTTP callback.
									delePassenager(mainbean.id);
									dialog.dismiss();
								}
					});
					dialog.setCancelBtnListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			});

		} else {
			setTitle("添加居住地信息");
		}
	}

	/**
	 * Fills the delete template's single placeholder with the encoded id and sends a GET request
	 * with the same 20-second timeout. On code "1000" the screen closes with RESULT_OK; any other
	 * code shows the server message and keeps the screen open.
	 */
	public void delePassenager(String id) {
		Log.e("ffffff", id+"ffff");
		String url = UrlString.DETELE_MRESODEMCE_URL;
		try {
			url = MessageFormat.format(url, id == null ? "" : URLEncoder
					.encode(id, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils(20 * 1000);
		Log.e("url", url);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// As with saving, an empty or non-JSON reply is ignored without any toast.
						if (response.result != null
								&& !response.result.equals("")) {
							try {
								JSONObject json = new JSONObject(
										response.result);
								String code = json.optString("code");
								String message = json.optString("message");
								if (!"1000".equals(code)) {
									toastShort(message);
								} else {
									toastShort("删除成功!");
									setResult(RESULT_OK);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toastShort("网络异常，删除失败，请稍后重试");
					}
				});
	}
}
