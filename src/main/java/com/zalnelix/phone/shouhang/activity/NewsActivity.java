/*
 * Shows a list page in a JavaScript-enabled WebView and loads every link inside that same view.
 * The title back arrow and the hardware back key both go back through the WebView history and
 * finish the activity only when none remains. The home button records an analytics event before
 * the inherited onHomeClick handling runs, and SSL certificate errors cancel the load. init must
 * follow setContentView because it looks up the WebView there.
 */
package com.zalnelix.phone.shouhang.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.zalnelix.phone.shouhang.R;
import com.umeng.analytics.MobclickAgent;

public class NewsActivity extends BaseActivity {
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_layout);
        ViewUtils.inject(this);
        
        setTitle("新闻公告");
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
        // Wraps the base onHomeClick so that the event is recorded before navigation happens.
        initHomeBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(NewsActivity.this, "0news-1-home");
                onHomeClick(v);
            }
        });
        init();
    }
    
    
    private void init() {
        wvNews = (WebView)findViewById(R.id.wvNews);
        WebSettings webSettings = wvNews.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wvNews.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                handler.cancel() ;  
            } 
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL, whatever its scheme, is loaded back into this same WebView, and
                // returning true stops the WebView from loading it a second time.
                wvNews.loadUrl(url);
                return true;
            }
        });
        
        wvNews.loadUrl("https://portal.carrier-app.example/jdactivity/ad/adList");
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Only the back key is consumed; any other key returns false without calling super.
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
	
    
    private WebView wvNews;
    
}
