/*
 * Screen for adding, editing or deleting a contact, or for returning one to the caller. It checks
 * the form, then takes one of three paths set by the "flag" extra read in initData. With "fly" it
 * hands a ContactorBean back through the result Intent and makes no network call. With "add" or
 * "edit", submit formats the form fields into a query string and sends a GET request. In edit mode
 * a delete button calls delePassenager. Country-code and phone-contact pickers are started with
 * request codes 259 and 257, and onActivityResult copies what they return into the form.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zalnelix.phone.shouhang.user.bean.CountryBean;
import com.zalnelix.phone.shouhang.user.bean.ShowData;
import com.zalnelix.phone.shouhang.util.AppUtils;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContactorActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize mode shrinks the layout when the soft keyboard opens, so the lower fields and the
		// submit button can still be reached.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.contactor_layout);
		// Injection has to run before initData, because initData writes into the @ViewInject
		// fields, which stay null until this call.
		ViewUtils.inject(this);
		initData();
		initTitleBackView();
	}

	/**
	 * submitbtn fills these form fields and submit then reads them, so submit depends on submitbtn
	 * having run first.
	 */
	String memberid;// 登录用户id
	String createUser;// 创建用户id
	String name;// 姓名
	String aredcode;// 国家代码
	String mobile;// 手机
	String fixtelphone;// 固定电话
	String email;// 电子邮件地址
	String address;// 居住地址
	String id;// 联系人id 当用户编辑时才需要传
	/**
	 * Set once from the launching Intent: "fly", "add" or "edit". It decides both the submit path
	 * and how the screen is set up.
	 */
	String flag;
	/**
	 * Contact passed in by the caller. In edit mode it fills the form and supplies the id used for
	 * edit and delete.
	 */
	ContactorBean mainbean;
	@ViewInject(R.id.name_edit)
	EditText name_edit;
	@ViewInject(R.id.areacode_tx)
	TextView areacode_tx;
	@ViewInject(R.id.celphone_edit)
	EditText celphone_edit;
	@ViewInject(R.id.phone_edit)
	EditText phone_edit;
	@ViewInject(R.id.mail_edit)
	EditText mail_edit;
	@ViewInject(R.id.address_edit)
	EditText address_edit;
	@ViewInject(R.id.contactor_icon)
	ImageView contactor_icon;
	@ViewInject(R.id.button_submit)
	Button button_submit;

	@OnClick(R.id.areacode_layout)
	public void areacode(View view) {
		// Request code 259 must match the area-code branch in onActivityResult.
		Intent intent = new Intent(this, CountryActivity.class);
		intent.putExtra("title", "选择区号");
		baseStartActivityForResult(intent, 259);
	}

	@OnClick(R.id.button_submit)
	public void submitbtn(View view) {
		// Each name check below returns after the first failure, focusing the field and showing a
		// toast, so later checks assume the earlier ones passed.
		final String contactName = name_edit.getText().toString();
		// 检测 1.不能为空
		if (TextUtils.isEmpty(contactName)) {
			name_edit.requestFocus();
			toastShort("姓名不能为空");
			return;
		}
		// 检测 2.不能含有空格
		if (contactName.contains(" ")) {
			toastShort("姓名不能包含空格");
			name_edit.requestFocus();
			return;
		}
		// 检测3.如果用户名是字母或者拼音'/'以姓和名形式填写
		if (contactName.matches("^[a-zA-Z]*") && !contactName.contains("/")) {
			toastShort("姓名英文或拼音时请按”姓/名“格式填写");
			name_edit.requestFocus();
			return;
		}
		// This pattern needs at least two characters, the first a word character, the rest word
		// characters or spaces. "/" is not a word character, so "Zhang/San" fails here and goes to
		// the split branch.
		if (!contactName.matches("^[\\w][\\w ]+$")) {
			if (!contactName.contains("/")) {
				name_edit.requestFocus();
				toastShort("姓名不合法");
				return;
			} else {
				// "Zhang/San" splits into two parts that join as "ZhangSan", which matches and is
				// accepted. Three parts, as in "a/b/c", are rejected.
				String temps[] = contactName.split("/");
				if (temps.length == 2) {// 姓、名 都在则合法 否则不合法
					if ((temps[0] + temps[1]).matches("^[\\w][\\w ]+$")) {

					} else {
						toastShort("姓名不合法");
						name_edit.requestFocus();
						return;
					}

				} else {
					toastShort("姓名不合法");
					name_edit.requestFocus();
					return;
				}
			}

		}

		// 检测5.用户名含中文时校验字符
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(contactName);
		if (m.find()) {
			if (!contactName.matches("^[\\w][\\w ]+$")) {
				name_edit.requestFocus();
				toastShort("姓名不合法");
				return;
			}
		}

		// 不能含数字
		if (AppUtils.isFind(contactName, "[0-9]+")) {
			name_edit.requestFocus();
			toastShort("姓名不合法");
			return;
		}

		if (TextUtils.isEmpty(areacode_tx.getText().toString())) {
			toastShort("国家编码不能为空！");
			return;
		}
		String temp = celphone_edit.getText().toString().trim();
		// Keeps only the digits and drops leading zeros, so "+86" and "0086" both become "86".
		String areaDigits = areacode_tx.getText().toString()
				.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
		// For area code 86 the number must have 11 digits, start with 1 and then 3–8, e.g.
		// 13812345678. Any other code accepts any non-empty run of digits.
		String mobileRegx = "86".equals(areaDigits) ? "^1[3-8][0-9]{9}$"
				: "^[0-9]+$";
		if (!temp.matches(mobileRegx)) {
			toastShort("请输入正确格式的手机号码！");
			celphone_edit.requestFocus();
			return;
		}
		email = mail_edit.getText().toString().toString().trim();
		address = address_edit.getText().toString().toString().trim();
		if (!TextUtils.isEmpty(email)) {// 不为空进行验证
			if (!email
					.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
				toastShort("请输入正确格式的电子邮箱！");
				mail_edit.requestFocus();
				return;
			}
		}
		if (!TextUtils.isEmpty(address)) {// 不为空进行验证
			// Allows word characters, whitespace, ASCII and full-width commas, periods and
			// hyphens. Any other character, such as "#", is rejected.
			if (!address.matches("^[\\w\\s,，.\\-]+$")) {
				toastShort("居住地址不合法！");
				address_edit.requestFocus();
				return;
			}
		}
		name = name_edit.getText().toString().toString().trim();
		aredcode = areacode_tx.getText().toString();
		mobile = celphone_edit.getText().toString().toString().trim();
		fixtelphone = phone_edit.getText().toString().toString().trim();
		// In "fly" mode the checked contact is returned to the caller in the result Intent under
		// "bean", and no request is sent.
		if (flag.equals("fly")) {
			ContactorBean bean = new ContactorBean();
			bean.firstname = name;
			bean.areaCode = aredcode;
			bean.mobile = mobile;
			bean.fixTelphone = fixtelphone;
			bean.email = email;
			bean.address = address;
			Intent intent = new Intent();
			intent.putExtra("bean", bean);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else
			submit();

	}

	/**
	 * The add or edit endpoint and its parameter template are picked by flag. Each value is
	 * URL-encoded as UTF-8, with null sent as "", and is then placed into the template before the
	 * GET request is sent.
	 */
	public void submit() {
		memberid = this.uid;
		createUser = this.uid;
		String url = null;
		String regx = null;

		if (flag.equals("add")) {
			url = UrlString.ADD_CONTACT_URL;
			regx = UrlString.ADD_CONTACT_URL_REGX;
		} else if (flag.equals("edit")) {
			url = UrlString.EDIT_CONTACT_URL;
			regx = UrlString.EDIT_CONTACT_URL_REGX;
		}

		// 中文进行编码
		try {
			if (flag.equals("add")) {
				// Add fills placeholders {0} to {9}. Position {2} and the last position are always
				// sent as empty strings, and the same member id fills both {0} and {8}.
				regx = MessageFormat.format(
						regx,
						memberid == null ? "" : URLEncoder.encode(
								memberid, "UTF-8"),
						name == null ? "" : URLEncoder.encode(
								name, "UTF-8"),
						"",
						mobile == null ? "" : URLEncoder.encode(
								mobile, "UTF-8"),
						fixtelphone == null ? "" : URLEncoder
								.encode(fixtelphone, "UTF-8"),
						email == null ? "" : URLEncoder.encode(
								email, "UTF-8"),
						address == null ? "" : URLEncoder
								.encode(address, "UTF-8"),
						aredcode == null ? "" : URLEncoder
								.encode(aredcode, "UTF-8"),
						createUser == null ? "" : URLEncoder
								.encode(createUser, "UTF-8"),
						"");
			} else if (flag.equals("edit")) {
				// Edit uses the same order as add and adds the contact id as an eleventh value,
				// {10}, which is why initData stores id from mainbean.
				regx = MessageFormat.format(
						regx,
						memberid == null ? "" : URLEncoder.encode(
								memberid, "UTF-8"),
						name == null ? "" : URLEncoder.encode(
								name, "UTF-8"),
						"",
						mobile == null ? "" : URLEncoder.encode(
								mobile, "UTF-8"),
						fixtelphone == null ? "" : URLEncoder
								.encode(fixtelphone, "UTF-8"),
						email == null ? "" : URLEncoder.encode(
								email, "UTF-8"),
						address == null ? "" : URLEncoder
								.encode(address, "UTF-8"),
						aredcode == null ? "" : URLEncoder
								.encode(aredcode, "UTF-8"),
						createUser == null ? "" : URLEncoder
								.encode(createUser, "UTF-8"),
						"",
						id == null ? "" : URLEncoder.encode(id,
								"UTF-8"));

			}
			DESPlus desPlus = new DESPlus("changeme"); // 自定义密钥
			desPlus.encrypt(regx);
			// The formatted parameter string is appended after "?" as the query.
			url = url + "?" + regx;
			LogUtils.d("处理联系人参数：" + regx);
			LogUtils.d("处理乘机人参数请求：" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Gives the request a 20-second (20000 ms) connection timeout.
		HttpUtils http = new HttpUtils(20000);
		Log.e("url", url);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog opened here is closed in both onFailure and
						// onSuccess.
						showProgressDialog("正在处理，请稍后");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgressDialog();
						toastShort("处理失败，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgressDialog();
						LogUtils.d("处理联系人结果：" + responseInfo.result);
						// An empty or null body ends the request silently: the dialog closes but
						// no toast is shown.
						if (responseInfo.result == null
								|| responseInfo.result.equals("")) {
							return;
						}
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String code = json.optString("code");
							String message = json.optString("message");
							// Code "1000" means success: the screen returns RESULT_OK and closes.
							// Any other code shows the server's message and keeps the form open.
							if (flag.equals("add")) {
								if (!"1000".equals(code)) {
									toastShort(message);
								} else {
									toastShort("添加成功!");
									setResult(Activity.RESULT_OK);
									finish();
								}
							} else if (flag.equals("edit")) {
								if (!"1000".equals(code)) {
									toastShort(message);
								} else {
									toastShort("修改成功!");
									setResult(Activity.RESULT_OK);
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							toastShort("处理失败，请稍后重试");
						}

					}

				});
	}

	/**
	 * 返回退出接收处理的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only when the child screen returned RESULT_OK. The request code
		// tells which picker answered: 259 for area code, 257 for phone contact.
		if (resultCode == RESULT_OK) {

			// 区号选择
			if (requestCode == 259) {
				CountryBean beantemp = (CountryBean) data
						.getSerializableExtra("countrybean");
				areacode_tx.setText(beantemp.phoneAreaCode);
			}
			// 联系人选择
			if (requestCode == 257) {
				ShowData bean = (ShowData) data
						.getSerializableExtra("bean");
				// Fills name, mobile and email from the chosen phone contact. Name and mobile are
				// trimmed, email is not.
				name_edit.setText(bean.getName().trim());
				celphone_edit.setText(bean.getPhoneNumber().trim());
				mail_edit.setText(bean.getemail());
			}
		}
	}

	/**
	 * Reads flag and bean from the Intent and sets up the screen for edit or for add/fly mode.
	 */
	public void initData() {
		flag = getIntent().getStringExtra("flag");
		mainbean = (ContactorBean) getIntent().getSerializableExtra("bean");
		// Edit mode fills every field from mainbean and reuses the title-bar button as a delete
		// button behind a confirm dialog.
		if (flag.equals("edit")) {
			setTitle("编辑联系人信息");
			name_edit.setText(mainbean.firstname);
			areacode_tx.setText(mainbean.areaCode);
			celphone_edit.setText(mainbean.mobile);
			phone_edit.setText(mainbean.fixTelphone);
			mail_edit.setText(mainbean.email);
			address_edit.setText(mainbean.address);
			id = mainbean.id;
			Button main_home = (Button) findViewById(R.id.main_home);
			main_home.setBackgroundResource(R.drawable.delete_icon);
			main_home.setVisibility(View.VISIBLE);
			main_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final CommonDialog dialog = new CommonDialog(
							AddContactorActivity.this);
					dialog.setTitle("删除联系人");
					dialog.setMessage("您将删除联系人，是否确定？");
					dialog.setcancel("点错了");
					dialog.setpositive("确认");
					dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes by the id of the contact being edited, then closes the
							// dialog. The screen itself closes later, only if the server reports
							// success.
							delePassenager(mainbean.id);
							dialog.dismiss();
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
		} else {
			setTitle("添加联系人信息");
			// In add or fly mode the contact icon opens the phone-contact picker with request code
			// 257.
			contactor_icon.setVisibility(View.VISIBLE);

			contactor_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							AddContactorActivity.this,
							com.zalnelix.phone.shouhang.user.activity.ContactSelActivity.class);
					baseStartActivityForResult(intent, 257);
				}
			});
		}
	}

	/**
	 * 删除联系人
	 * 
	 * @param id 联系人id
	 */
	public void delePassenager(String id) {
		String url = UrlString.DELETE__CONTACT_URL;
		// The auth info, service type DELETE and the contact id are joined into one string, which
		// is encrypted and sent as the single "regx" query parameter.
		String regx = AUTH_INFO + "&serviceType=DELETE&ids=" + id;
		try {

			// 加密
			DESPlus desPlus = new DESPlus("changeme"); // 自定义密钥
			String encryptRegx = desPlus.encrypt(regx);
			url = url + "?regx=" + encryptRegx;
			LogUtils.d("删除联系人加密参数请求：" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils(20000);
		Log.e("url", url);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在处理，请稍后");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgressDialog();
						toastShort("处理失败，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgressDialog();
						if (responseInfo.result == null
								|| responseInfo.result.equals("")) {
							return;
						}
						try {
							JSONObject json = new JSONObject(responseInfo.result);

							String code = json.optString("code");
							String message = json.optString("message");

							// Same convention as submit: "1000" ends the screen with RESULT_OK. A
							// JSON parse failure here is only printed, with no toast.
							if (!"1000".equals(code)) {
								toastShort(message);
							} else {
								toastShort("删除成功!");
								setResult(Activity.RESULT_OK);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}
}
