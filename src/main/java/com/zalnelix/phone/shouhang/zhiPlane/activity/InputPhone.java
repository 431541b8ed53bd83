/*
 * Collects an area code and phone number and asks the server to send a text message about the
 * passenger's flight to that number. The OtherInfo bean from the launching intent supplies
 * passenger and segment details. The area code comes back from CountryActivity through
 * onActivityResult under request code 259. On confirm, both fields must be non-empty; the values
 * are then URL-encoded into the ZHIPLANE_SEND_MSG template and sent as a GET request while a
 * progress dialog shows. A reply whose message is 发送成功 opens a dialog that returns to Home, and
 * any other non-empty message is shown as a toast.
 */
package com.zalnelix.phone.shouhang.zhiPlane.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.user.activity.CountryActivity;
import com.zalnelix.phone.shouhang.user.bean.CountryBean;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.zhiPlane.bean.OtherInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class InputPhone extends BaseActivity {
	
	@ViewInject(R.id.phone_EditText)
    EditText phone_EditText;
	
	@ViewInject(R.id.yes_button)
	Button yes_button;
	
	@ViewInject(R.id.no_button)
	Button no_button;
	
	@ViewInject(R.id.code_EditText)
	TextView code_EditText;
	
	OtherInfo bean =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_phone);
		ViewUtils.inject(InputPhone.this);
		getIntentInfo();
	}
	
	/**
	 * Opens the country picker, and its result comes back through onActivityResult under request
	 * code 259.
	 */
	@OnClick(2131296514)
	public void areacode(View view) {
		Intent intent = new Intent(this, CountryActivity.class);
		intent.putExtra("title", "选择区号");
		baseStartActivityForResult(intent, 259);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns without RESULT_OK, so the area code already shown is left
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 259:
				// Only the picked country's phoneAreaCode is kept, as the text of the code field.
				CountryBean beantemp = (CountryBean) data.getSerializableExtra("countrybean");
				code_EditText.setText(beantemp.phoneAreaCode);
				break;
			}
		}
	}
	
	@OnClick(R.id.yes_button)
	public void yesButtonClick(View view){
		// The area code is checked before the phone, so if both are empty the user is first asked
		// to choose an area code.
		if (code_EditText.getText()!=null&&!"".equals(code_EditText.getText().toString())) {
			if (phone_EditText.getText()!=null&&!"".equals(phone_EditText.getText().toString())) {
				String url =UrlString.ZHIPLANE_SEND_MSG;
				try {
					// The arguments fill the template's placeholders by position: 0 phone, 1 area
					// code, 2 empty, then name, flight number, destination city, takeoff date and
					// time, seat, check code, and 10 empty. Each null becomes "" and other values
					// are UTF-8 URL-encoded, so a space becomes +. Only the first passenger is
					// read, so the bean must be loaded and hold at least one passenger.
					url = MessageFormat.format(
							url,
							phone_EditText.getText().toString() == null ? "" : URLEncoder
									.encode(phone_EditText.getText().toString(),"UTF-8"),
							code_EditText.getText().toString() == null ? "" : URLEncoder
									.encode(code_EditText.getText().toString(),"UTF-8"),
							"" == null ? "" : URLEncoder
									.encode("","UTF-8"),
							bean.passenger[0].name == null ? "" : URLEncoder
									.encode(bean.passenger[0].name,"UTF-8"),
							bean.segment.flightNo == null ? "" : URLEncoder
									.encode(bean.segment.flightNo,"UTF-8"),
							bean.segment.dstCity == null ? "" : URLEncoder
									.encode(bean.segment.dstCity,"UTF-8"),
							bean.segment.takeoffDate== null ? "" : URLEncoder
									.encode(bean.segment.takeoffDate,"UTF-8"),
							bean.segment.takeoffTime== null ? "" : URLEncoder
									.encode(bean.segment.takeoffTime,"UTF-8"),
							bean.passenger[0].seatNo== null ? "" : URLEncoder
									.encode(bean.passenger[0].seatNo,"UTF-8"),
							bean.passenger[0].checkCode == null ? "" : URLEncoder
									.encode(bean.passenger[0].checkCode,"UTF-8"),
									("") == null ? "" : URLEncoder
											.encode("","UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// If encoding throws, url still holds the unfilled template and the request
					// goes ahead with it.
					e.printStackTrace();
				}
				logger.e(url);
				// The xUtils client is built with a 20000 ms, or 20-second, connection timeout.
				HttpUtils http = new HttpUtils(20000);
				// Zero expiry stops xUtils from answering a repeat GET from its cache, so every
				// tap reaches the server.
				http.configCurrentHttpGetCacheExpiry(0);
				final ProgressDialog pro = ProgressDialog.show(InputPhone.this, null, "正在发送");
				http.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only closes the dialog and shows the user no message.
						if (pro != null) {
							pro.dismiss();
						}
					}
					
					@Override
					public void onStart() {
						if (pro != null) {
							pro.show();
						}
						super.onStart();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pro.dismiss();
						if (responseInfo.result!=null&&!responseInfo.result.equals("")) {
							System.out.println("发送短信："+responseInfo.result);
							JSONObject jsons;
							try {
								jsons = new JSONObject(responseInfo.result);
								// getString throws if message is missing, which lands in the catch
								// below and shows 发送失败.
								if (jsons.getString("message")!=null&&!jsons.getString("message").equals("")) {
									if (jsons.getString("message").equals("发送成功")) {
										dialogShowRemind(R.string.return_tic, "操作成功", R.string.ok, 0, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												// Confirming the success dialog opens Home and
												// finishes this screen.
												Intent intent = new Intent(
														InputPhone.this,
														Home.class);
												startActivity(intent);
												InputPhone.this.finish();
											}
										}, null);
									} else {
										toastShort(jsons.getString("message"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								toastShort("发送失败");
							}
						}
					}
					
				});
			} else {
				toastShort("请输入手机号");
			}
		} else {
			toastShort("请选择区号");
		}
	}
	
	@OnClick(R.id.no_button)
	public void noButtonClick(View view){
		// Leaves the screen without sending anything.
		baseFinish();
	}
	
	public void getIntentInfo(){
		try {
			// Any failure is swallowed and leaves bean null.
			bean = (OtherInfo) getIntent().getSerializableExtra("bean");
		} catch (Exception e) {
		}
	}
	
}
