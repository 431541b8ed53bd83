/*
 * Shows the refund and change rules for a ticket. If the launching Intent carries the rule text,
 * it is shown directly; if not, the text is fetched over HTTP. onCreate reads the extras first,
 * because the title bar and initContentTextView depend on the title, text and condition type they
 * fill. The network path builds a GET URL from the condition type and puts the returned
 * conditionContent into the same TextView, with a loading panel visible while the request runs.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleView extends BaseActivity{
	@ViewInject(R.id.textView)TextView textView;
	@ViewInject(R.id.order_listView)ListView order_listView;
	@ViewInject(R.id.loading_layout)LinearLayout loading_layout;
	String title=null;
	String context=null;
	String conditionType = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_ticket_return);  //退改签规则大视图
		ViewUtils.inject(this);
		getIntentInfo();
		initTitleBackView();
		initHomeBackView();
		initTelView();
		setTitle(title);
		//加载信息
		initContentTextView();
	}
	//显示传入的内容，没有时从网络加载
	public void initContentTextView(){
		if(context != null){
			textView.setText(context);
		}else{
			initHttpRuleView();
		}
	}
	//退改签规则的 http请求
	public void initHttpRuleView(){
		// The pattern's placeholders are filled in order: the encoded condition type (left blank
		// when none was passed), the language code CN, and a blank third argument. If encoding
		// throws, url keeps the unformatted pattern.
		String url = UrlString.RULE_VIEW_URL;
		try {
			url = MessageFormat.format(url,conditionType == null ? "" : URLEncoder.encode(conditionType,"UTF-8"),URLEncoder.encode("CN","UTF-8"),URLEncoder.encode("","UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The connection timeout is 20000 ms.
		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loading_layout.setVisibility(View.GONE);
						Log.i("Fail", arg1);
					}
					@Override
					public void onStart() {
						loading_layout.setVisibility(View.VISIBLE);
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loading_layout.setVisibility(View.GONE);
						// A null or empty body stops here, with the loading panel already hidden
						// and the text left unchanged.
						if (arg0.result == null|| arg0.result.equals("")) {
							return;
						}else{
							Log.i("success",arg0.result);
							JSONObject jsons;
							try {
								jsons = new JSONObject(arg0.result);
								// Only code "1000" counts as success. Any other code shows the
								// server's message in a short toast and leaves the text as it was.
								if(!"1000".equals(jsons.getString("code"))){
									toastShort(jsons.getString("message"));
								}else{
									textView.setText(jsons.getString("conditionContent"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
		});
	}
	public void getIntentInfo(){
		try {
		Intent gintent = getIntent();
		// Missing extras come back as null. A null context sends initContentTextView to the
		// network.
		context = gintent.getStringExtra("context");
		title = gintent.getStringExtra("title");
		conditionType = gintent.getStringExtra("conditionType");
		} catch (Exception e) {
		}
	}
}
