/*
 * Shows a check-in web page in a WebView and pre-fills its form with passenger details taken from
 * the launching intent. init configures the WebView and reads the title, url and passenger fields
 * from the intent, then loadData loads the url. The custom WebViewClient shows the loading layout
 * while a page loads. When one of several exact check-in addresses finishes loading, the client
 * injects JavaScript that hides page elements or writes the escaped passenger values into the
 * form. Back presses walk the WebView history before the activity is finished.
 */
package com.zalnelix.phone.shouhang.zhiPlane.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;

public class CheckinWeb extends BaseActivity {

	private WebView mWebView;
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	private static final String TAG = "CheckinWeb";
	private String url = "";
	private String namestr;
	private String mobileNum;
	private String depcity;
	private String idType;
	private String idNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview_layout);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		initTitleBackView();
		initHomeBackView();
		mWebView = (WebView) findViewById(R.id.web_view);

		WebSettings settings = mWebView.getSettings();
		// JavaScript must be on because onPageFinished drives the page through javascript: URLs
		// and calls the page's own $ function.
		settings.setJavaScriptEnabled(true);
		// With no cache, every load and reload fetches the page from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 禁止横向的滚动条
		mWebView.setHorizontalScrollBarEnabled(false);
		// 隐藏缩放按钮
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// 水平滚动条覆盖在内容上
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setWebViewClient(getViewClient());
			// The fields are read before loadData runs, so they are already set when
			// onPageFinished injects them.
			Intent intent = getIntent();
			if (intent != null) {
				setTitle(intent.getStringExtra("title"));
				url = intent.getStringExtra("url");
				namestr = intent.getStringExtra("namestr");
				mobileNum = intent.getStringExtra("mobileNum");
				depcity = intent.getStringExtra("depcity");
				idType = intent.getStringExtra("idType");
				idNum = intent.getStringExtra("idNum");
			}
		
		loadData();
	}

	private void loadData() {
		mWebView.loadUrl(url);
	}

	// 转义后放入单引号包围的 JS 字符串
	private static String escapeJs(String value) {
		// A null value becomes an empty string, so the page field is cleared instead of showing
		// the text null.
		if (value == null) {
			return "";
		}
		// Backslashes are doubled first, so the escapes added afterwards are not doubled again.
		// For example, O'Neil becomes O\'Neil and a newline becomes \n, which keeps the quoted JS
		// literal intact.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private WebViewClient getViewClient() {
		return new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loading_layout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Hiding the loading layout here stops it from staying on screen when a load
				// fails.
				loading_layout.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// 拦截加载页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Defers to the default behaviour, so links keep opening inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

			// 页面加载完成后调用方法
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading_layout.setVisibility(View.GONE);
				// Only an exact match of the address triggers the fill. Each value goes in by
				// position: inputs 0, 1 and 2 get the name, mobile and ID number, and select 1
				// gets the ID type while select 0 gets the departure city.
				if (url.equals("http://checkin.example/checkin")) {
					mWebView.loadUrl("javascript: document.getElementById('index').firstElementChild.style.display = 'none';");
					String url3 = "$('input').get(0).value = '";
					url3 += escapeJs(namestr) + "';";
					Log.e("asdfasd", url3);
					mWebView.loadUrl("javascript: " + url3);
					url3 = "$('input').get(1).value = '";
					url3 += escapeJs(mobileNum) + "';";
					mWebView.loadUrl("javascript: " + url3);
					url3 = "$('input').get(2).value = '";
					url3 += escapeJs(idNum) + "';";
					mWebView.loadUrl("javascript: " + url3);
					url3 = "$('.my_select_none').get(1).value='";
					url3 += escapeJs(idType) + "';";
					mWebView.loadUrl("javascript: "+url3);
					url3="$('.my_select_none').get(0).value='";
					url3 += escapeJs(depcity) + "';";
					mWebView.loadUrl("javascript: "+url3);
				}
					
				// These hash addresses never equal the plain form address, so at most one
				// element-hiding branch runs and it never runs alongside the form fill.
				if (url.equals("http://checkin.example/checkin#agreement")) {
					mWebView.loadUrl("javascript:  $('div').get(8).style.display = 'none';");
				}
				else if(url.equals("http://checkin.example/checkin#route")){
					mWebView.loadUrl("javascript:  $('div').get(10).style.display = 'none';");
				}
				else if(url.equals("http://checkin.example/checkin#route&ui-state=dialog")){
					mWebView.loadUrl("javascript:  $('div').get(1).style.display = 'none';");
				}
			}
		};
	}

	/**
	 * 请求失败，再次请求
	 */
	private View.OnClickListener requestErrorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retrying reloads the url from the intent, not the page the WebView is currently on.
			loadData();
		}
	};

	@Override
	public void onBackPressed() {
		// Steps back through pages visited inside the WebView, and finishes the activity only when
		// there is no history left.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
