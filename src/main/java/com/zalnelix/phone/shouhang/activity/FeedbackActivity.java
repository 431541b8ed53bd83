/*
 * Collects a contact email, user name and feedback text, checks them, and POSTs them as form
 * fields to the feedback endpoint. The submit handler stops at the first failing check and focuses
 * that field. Only when every check passes does it send the request. The callback shows the
 * loading layout when the request starts and hides it on failure or after the reply is parsed. A
 * reply whose code is "1000" counts as success, and the form is cleared once the user confirms the
 * dialog.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.AppUtils;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.UrlString;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.etEmail)
	private EditText contactEmailEt; // 邮箱
	@ViewInject(R.id.etUserNo)
	private EditText userNameEt; // 用户名
	@ViewInject(R.id.etFeedback)
	private EditText feedBackContentEt; // 反馈内容

	@ViewInject(R.id.button_submit)
	private Button submitBtn; // 提交

	/**
	 * Not annotated, so it stays null until init looks it up with findViewById.
	 */
	private TextView tvAppVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		// Must run after setContentView so the annotated fields and the click handler bind to
		// views in the inflated layout.
		ViewUtils.inject(this);
		setTitle("意见反馈");
		initTitleBackView();
		initHomeBackView();

		init();
	}

	private void init() {
		tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
		tvAppVersion.setText("当前版本" + GlobalContext.getAppVersion(FeedbackActivity.this));
	}

	/**
	 * 提交意见反馈
	 */
	@OnClick(R.id.button_submit)
	public void doSubmitFeedBack(View view) {
		String emailStr, userNameStr, feedBackStr;
		emailStr = contactEmailEt.getText().toString().trim();
		userNameStr = userNameEt.getText().toString().trim();
		feedBackStr = feedBackContentEt.getText().toString().trim();
		// Checks run in order: email format, then name, then length. Only the first failure shows
		// a toast. Values are trimmed first, so a name of only spaces counts as empty.
		if (!AppUtils.isMatchEmailFormat(emailStr)) {
			toastShort("邮箱格式有误，请重新输入！");
			contactEmailEt.requestFocus();
			contactEmailEt.setSelected(true);
		} else if (TextUtils.isEmpty(userNameStr)) {
			toastShort("用户名不能为空！");
			userNameEt.requestFocus();
			userNameEt.setSelected(true);
		} else if (feedBackStr.length() < 12) {
			toastShort("反馈内容不能少于12个字符！");
			feedBackContentEt.requestFocus();
			feedBackContentEt.setSelected(true);
		} else {
			// A new client is built for each submission, using the shared timeout.
			HttpUtils httpUtils = new HttpUtils(AppConst.TIMEOUT);
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("feedBack.email", emailStr);
			params.addBodyParameter("feedBack.feedBack", feedBackStr);
			params.addBodyParameter("feedBack.name", userNameStr);
			LogUtils.i("url===" + UrlString.ADVICE_FEEDBACK);
			httpUtils.send(HttpRequest.HttpMethod.POST, UrlString.ADVICE_FEEDBACK, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					loading_layout.setVisibility(View.VISIBLE);
					super.onStart();
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					LogUtils.e(msg, exception);

					loading_layout.setVisibility(View.GONE);
					// The cause separates a timeout from a refused connection. When there is no
					// cause, the library's message is shown as it stands.
					if (exception.getCause() != null) {
						if (exception.getCause() instanceof ConnectTimeoutException) {
							dialogShowMessage("意见反馈失败", "连接服务器超时", "确定");
						} else if (exception.getCause() instanceof HttpHostConnectException) {
							dialogShowMessage("意见反馈失败", "无法连接服务器", "确定");
						} else {
							dialogShowMessage("意见反馈失败", "网络异常", "确定");
						}
					} else {
						dialogShowMessage("意见反馈失败", msg, "确定");
					}

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						LogUtils.e(responseInfo.result);
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// A reply without "code" defaults to "0", which falls to the failure
						// branch. The comparison ignores case.
						if (jsonObject.optString("code", "0").equalsIgnoreCase("1000")) {
							dialogShowMessage("意见反馈成功", "感谢你的宝贵意见，我们尽快跟进处理。", "确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// The fields are cleared only when the dialog button is
									// tapped, not when the reply arrives.
									contactEmailEt.setText("");
									userNameEt.setText("");
									feedBackContentEt.setText("");

									contactEmailEt.requestFocus();
								}
							});

						} else {

							dialogShowMessage("意见反馈失败", "系统异常，请联系客服！", "确定");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialogShowMessage("意见反馈失败", "系统异常，请联系客服！", "确定");
					} finally {
						// Runs whether parsing succeeds or throws JSONException, so the loading
						// layout is hidden in both cases.
						loading_layout.setVisibility(View.GONE);
					}

				}
			});

		}

	}

}
