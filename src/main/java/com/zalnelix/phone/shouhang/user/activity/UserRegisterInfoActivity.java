/*
 * Shows the signed-in member's stored name, phone and email, lets the user edit the phone number,
 * and posts the full member record with the new number to the server. onCreate fills the views
 * from preferences through getInfo and then focuses the phone field after a short delay. commitTel
 * checks the input and calls modifyTel, whose callback either saves the number and closes the
 * screen or shows an error dialog. The phone field's focus listener opens and closes the soft
 * keyboard, so the requestFocus and clearFocus calls throughout also drive the keyboard.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.Base64;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册信息页面
 */
public class UserRegisterInfoActivity extends BaseActivity {

	@ViewInject(R.id.nametx)
	TextView nametx;
	@ViewInject(R.id.teltx)
	EditText teltx;
	@ViewInject(R.id.emailTv)
	TextView emailTv;

	@ViewInject(R.id.commit_btn)
	Button commit_btn;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userregister_info);
		// Keeps the keyboard closed when the window opens; the delayed focus request below opens
		// it through the focus listener set in getInfo.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run after setContentView so the annotated views exist; getInfo and the delayed
		// runnable both use them.
		ViewUtils.inject(this);
		handler = new Handler();
		initTitleBackView();
		initHomeBackView();
		initTelView();
		this.setTitle("用户注册信息");
		getInfo();
		// Focusing the field after 300 ms fires the focus listener, which shows the keyboard.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				teltx.requestFocus();
			}
		}, 300);
	}

	@Override
	public void onBack(View view) {
		// Clearing focus first makes the focus listener hide the keyboard before the screen goes
		// back.
		teltx.clearFocus();
		super.onBack(view);
	}

	@OnClick(R.id.commit_btn)
	public void commitTel(View v) {
		// Empty input only refocuses the field with no message; text made only of spaces passes
		// this check but then fails the pattern after trimming.
		if (teltx.getText().toString() == null
				|| teltx.getText().toString().equals("")) {
			teltx.requestFocus();
		} else if (!teltx.getText().toString().trim()
				.matches("^1[3-8][0-9]{9}$")) {
			// The pattern needs exactly 11 digits, a leading 1 and a second digit from 3 to 8:
			// 13812345678 passes, while 12812345678 and 1381234567 fail.
			toastShort("请输入正确的手机号");
			teltx.requestFocus();
		} else {
			teltx.clearFocus();
			modifyTel(uid, PreferenceUtil.getShared(UserRegisterInfoActivity.this, "login_password", ""), teltx
					.getText().toString().trim());
		}
	}

	/**
	 * Rebuilds the whole member record from stored preferences, sending an empty string for any
	 * missing value, and puts the new number in the mobile field.
	 */
	public void modifyTel(String memberid, final String password,
			final String tel) {
		final String url = UrlString.MONDIFYTEL_URL;
		HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
		Log.e("url", url);
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("dTOFtpMember.familyName",
				PreferenceUtil.getShared(UserRegisterInfoActivity.this, "familyName", ""));
		params.addBodyParameter("dTOFtpMember.secondName",
				PreferenceUtil.getShared(UserRegisterInfoActivity.this, "secondName", ""));
		params.addBodyParameter("dTOFtpMember.idetifyType",
				PreferenceUtil.getShared(UserRegisterInfoActivity.this, "login_identify_Type", ""));
		params.addBodyParameter("dTOFtpMember.identifyNo",
				PreferenceUtil.getShared(UserRegisterInfoActivity.this, "login_identify_num", ""));

		// The password is sent Base64-encoded from its bytes in the platform default charset.
		params.addBodyParameter("dTOFtpMember.pin", Base64.encode(password.getBytes()));
		params.addBodyParameter("dTOFtpMember.email", PreferenceUtil.getShared(UserRegisterInfoActivity.this,
				"private_user_notice_email", ""));
		params.addBodyParameter("dTOFtpMember.mobileNumber", tel);

		params.addBodyParameter("dTOFtpMember.grade",
				PreferenceUtil.getShared(UserRegisterInfoActivity.this, "login_card_type", ""));
		params.addBodyParameter("dTOFtpMember.cid", memberid);
		params.addBodyParameter("dTOFtpMember.image_url", "");
		params.addBodyParameter("isEncry", "1");

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i(msg, exception);
						// A connect timeout or an unreachable host gets a fixed message; any other
						// cause, or no cause, shows the library's message text.
						if (exception.getCause() != null) {
							if (exception.getCause() instanceof ConnectTimeoutException) {
								UserRegisterInfoActivity.this.dialogShowMessage(
										"修改会员信息出错", "连接服务器超时", "确定");
							} else if (exception.getCause() instanceof HttpHostConnectException) {
								UserRegisterInfoActivity.this.dialogShowMessage(
										"修改会员信息出错", "无法连接服务器", "确定");
							} else {
								UserRegisterInfoActivity.this.dialogShowMessage(
										"修改会员信息出错", msg, "确定");
							}
						} else {
							UserRegisterInfoActivity.this.dialogShowMessage(
									"修改会员信息出错", msg, "确定");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// Success needs both code 1000, compared after trimming and ignoring
							// case, and HTTP status 200; a missing code defaults to 0 and takes
							// the error branch.
							if (json.optString("code", "0").trim()
									.equalsIgnoreCase("1000")
									&& responseInfo.statusCode == 200) {
								// Stores the field's current trimmed text as login_tel, which
								// getInfo reads into the field on the next visit.
								PreferenceUtil.updateSetting(
										UserRegisterInfoActivity.this,
										"login_tel",
										teltx.getText().toString().trim());
								finish();
								toastShort("信息修改成功");
							} else {
								String message = json.optString("message", "请重试");
								UserRegisterInfoActivity.this.dialogShowMessage(
										"修改会员信息出错", message, "确定");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not valid JSON ends up here rather than in onFailure.
							UserRegisterInfoActivity.this.dialogShowMessage(
									"修改会员信息出错", "解析数据失败", "确定");
						}
					}
				});

	}

	public void getInfo() {
		nametx.setText(PreferenceUtil.getShared(UserRegisterInfoActivity.this, "login_username", ""));
		teltx.setText(PreferenceUtil.getShared(UserRegisterInfoActivity.this, "login_tel", ""));
		// Every focus change on the field goes through this listener, which shows or hides the
		// keyboard.
		teltx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager inputManager = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					inputManager.showSoftInput(v, 0);
				} else {
					inputManager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
				}
			}
		});
		teltx.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL comes from the Enter key when the field has no IME action, so Enter
				// submits like the button; returning false passes the event on to default
				// handling.
				if (actionId == EditorInfo.IME_NULL) {
					commitTel(commit_btn);
				}
				return false;
			}
		});
		emailTv.setText(PreferenceUtil.getShared(UserRegisterInfoActivity.this, "private_user_notice_email", ""));
	}
}
