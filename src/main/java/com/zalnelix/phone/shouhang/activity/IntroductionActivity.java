/*
 * Shows a web page in a WebView with JavaScript enabled and keeps link navigation inside that
 * view, except for links containing "tel:", which go to the dial screen. The title-bar back arrow
 * and the hardware back key both step back through the WebView history, and they finish the
 * activity only when there is no page left to return to. init must run after setContentView
 * because it finds the WebView in the inflated layout, and both back handlers read the field that
 * init sets.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.zalnelix.phone.shouhang.R;

public class IntroductionActivity extends BaseActivity {
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.introduction_layout);
        ViewUtils.inject(this);
        
        setTitle("首航简介");
        // Custom back handler so the title arrow walks the WebView history before leaving; wvNews
        // is assigned later in init, which works because a click can only arrive after onCreate
        // returns.
        initTitleBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wvNews.canGoBack()) {
                    wvNews.goBack();
                } else {
                    finish();
                }
            }
        });
        initHomeBackView();
        
        init();
    }
    
    
    private void init() {
        wvNews = (WebView)findViewById(R.id.wvNews);
        WebSettings webSettings = wvNews.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wvNews.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                // Any SSL certificate error cancels the load rather than proceeding, so that page
                // is not loaded.
                handler.cancel() ;  
            } 
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
            }
            
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            }
            
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	LogUtils.d("正在加载："+url);
            	// 电话链接交给拨号界面处理
            	if (url.contains("tel:")) {
            		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url)); 
            		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            		startActivity(intent);  
            	} else {
                    wvNews.loadUrl(url);
            	}
                // Returning true tells the WebView this code handled the URL, so the WebView does
                // not load it a second time.
                return true;
            }
        });
        
        wvNews.loadUrl("https://portal.carrier-app.example/jdactivity/pages/ad/jd-info.jsp");
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Only the back key is consumed; for any other key the method returns false without
	    // calling super.
	    boolean goBack = false;  
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {  
	        if (wvNews.canGoBack()) {
	            wvNews.goBack(); 
	        } else {
	        	finish();
	        }
	        goBack = true;
	    }  
	      
	    return goBack;  
	}
	
	
	protected void onResume() {
        super.onResume();
    }
    
    private WebView wvNews;
    
}
