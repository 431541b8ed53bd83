/*
 * Reads a "title" and a "conditionType" from the intent, shows the title with the usual back, home
 * and phone views, then makes a single GET for the terms. The loading layout shows from the
 * request's start until success or failure. A response with code "1000" puts its
 * "conditionContent" into the text view; any other code only toasts the server's "message".
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the terms of an insurance product, fetched from the server by its "conditionType".
 */
public class InsureRuleActivity extends BaseActivity{
	@ViewInject(R.id.tvInsureTxt)TextView tvInsureTxt;
	@ViewInject(R.id.loading_layout)LinearLayout loading_layout;
	String title=null;
	String conditionType = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_insure_return);  //保险须知
		ViewUtils.inject(this);
		// Must run before setTitle and initHttpInsureRule, which read the title and conditionType
		// it fills.
		getIntentInfo();
		initTitleBackView();
		initHomeBackView();
		initTelView();
		setTitle(title);
		initHttpInsureRule();
	}
	//保险条款的 http请求
	public void initHttpInsureRule(){
		String url = UrlString.INSURE_RULE_URL;
		try {
			// MessageFormat fills {0} with the language "CN" and {1} with the encoded type; a
			// missing type becomes an empty parameter.
			url = MessageFormat.format(url,URLEncoder.encode("CN","UTF-8"),conditionType == null ? "" : URLEncoder.encode(conditionType,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loading_layout.setVisibility(View.GONE);
					}
					@Override
					public void onStart() {
						loading_layout.setVisibility(View.VISIBLE);
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loading_layout.setVisibility(View.GONE);
						// An empty body leaves the terms text blank without a message.
						if (arg0.result == null|| arg0.result.equals("")) {
							return;
						}
						try {
							JSONObject jsons = new JSONObject(arg0.result);
							// A missing "code", "message" or "conditionContent" key throws
							// JSONException and is only logged.
							if(!"1000".equals(jsons.getString("code"))){
								toastShort(jsons.getString("message"));
							}else{
								tvInsureTxt.setText(jsons.getString("conditionContent"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});
	}
	public void getIntentInfo(){
		Intent gintent = getIntent();
		title = gintent.getStringExtra("title");
		conditionType = gintent.getStringExtra("conditionType");
	}
}
