/*
 * Hosts a web page in a WebView and runs a share-then-shake prize draw around it. onCreate
 * prepares the sensor and sounds, reads the page URL from the intent and loads it; for URLs
 * containing tejia_nei it also takes the activity id from the query and fetches share text, which
 * sets up the share button. Links the page follows are intercepted: a y_shake.jsp link records
 * flight fields, checks login and share status, then arms the accelerometer, while flag=1 to
 * flag=4 links go back, book, claim or quit. A detected shake sends one draw request, and its
 * reply picks the sound and the result page.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.schedule.activity.FlightBookingPage;
import com.zalnelix.phone.shouhang.schedule.activity.WinFlightDetailPage;
import com.zalnelix.phone.shouhang.user.activity.UserLogin;
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.ScreenShot;
import com.zalnelix.phone.shouhang.util.StringUtil;
import com.zalnelix.phone.shouhang.util.URLConfig;
import com.zalnelix.phone.shouhang.view.CommonDialog;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.DoubanShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebActivity extends BaseActivity {
    
    /**
     * Filled by ViewUtils.inject in onCreate, so this and right_btn are null before that call;
     * right_btn is the share button that initShare shows and binds.
     */
    @ViewInject(R.id.web_view)
    private WebView mWebView;
    @ViewInject(R.id.right_btn)
    Button right_btn;
    
    /**
     * Page address from the intent's "url" extra, set in initWebView and read by loadData;
     * onCreate calls them in that order.
     */
    String url;
    
    /**
     * One share service used by the share button, by the post listener registration in initShare
     * and by its removal in onDestroy.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * Set only when a share post reports code 200; once true, a y_shake link skips the server
     * share check in issharedata and arms the shake sensor directly.
     */
    private boolean isShare = false;
    
    /**
     * Query value taken from a tejia_nei URL in loadData; stays null for other pages, and a null
     * argument prints as "null" in the MessageFormat URLs built from it.
     */
    private String activityId = null;
    
    private boolean isScreenShot = false;
    private String urlNotStart = URLConfig.SHARE_HTML_HEAD + "/jdactivity/pages/tejia/y_timefail.html";
    /**
     * urlUnWin, urlWin and urlUnShare are result pages that issharedata and shakeData load into
     * the WebView after a server reply.
     */
    private String urlUnWin = URLConfig.SHARE_HTML_HEAD + "/jdactivity/pages/tejia/y_fail.html";
    private String urlWin = URLConfig.SHARE_HTML_HEAD + "/jdactivity/pages/tejia/y_success.html";
    private String urlUnShare = URLConfig.SHARE_HTML_HEAD + "/jdactivity/pages/tejia/y_noshare.html";
    /**
     * Prompt, win and no-win sounds created in initShake and replayed from the start by the shake
     * handler and shakeData.
     */
    MediaPlayer mMediaPlayer1;
    MediaPlayer mMediaPlayer2;
    MediaPlayer mMediaPlayer3;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    /**
     * Message code the sensor listener posts to handler to start a draw.
     */
    private static final int SENSOR_SHAKE = 10;
    /**
     * These flight fields are copied from the last y_shake.jsp link's query and sent by shakeData;
     * a key missing from that link leaves its field null.
     */
    private String flightNO;// 航班号
    private String date;// 航班日期
    private String dpt;// 起飞机场
    private String dptStr;// 起飞机场名字
    private String arr;// 到达机场
    private String arrStr;// 到达机场名字
    /**
     * planeMap is replaced with each y_shake.jsp link and read later for the flag=2 booking
     * extras; flightInfo is filled by parseFlightInfo on a win and handed to the flag=3 claim
     * page.
     */
    HashMap<String, String> planeMap = new HashMap<String, String>();
    HashMap<String, String> flightInfo = new HashMap<String, String>();
    
    /** 默认分享内容，可由服务器返回的内容覆盖 **/
    String shareContent = "［喜讯］每月一次！超级便宜机票等你抢！首都航空新版官方客户端上线！看图读文！点击了解！http://url.cn/QxJW7V";
    /**
     * Default link for the WEIXIN share handlers; getShare replaces it and shareContent with the
     * server's shareUrl and shareContent.
     */
    String shareURL = "http://url.cn/QxJW7V";
    
    SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {
        
        @Override
        public void onStart() {
            
        }
        
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            Log.e("url", "分享");
            // Only code 200 counts as a completed share; any other code leaves isShare unchanged
            // and reports nothing to the server.
            if (eCode == 200) {
                isShare = true;
                shareComplete(platform);
            }
        }
    };
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout and injection must come before findViewById and any use of the injected
        // fields below.
        setContentView(R.layout.common_webview_layout);
        ViewUtils.inject(this);
        // 后退
        View main_back = findViewById(R.id.main_back);
        main_back.setVisibility(View.VISIBLE);
        main_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBack(v);
                // The accelerometer listener is dropped on every exit path, here, in onKeyDown and
                // in onDestroy, so shakes stop firing after leaving.
                if (sensorManager != null) { // 取消监听
                    sensorManager.unregisterListener(sensorEventListener);
                }
            }
        });
        // 横线
        View line = findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
        
        // initShake runs first so sensorManager exists before any link arms it, and initWebView
        // sets url before loadData reads it.
        initShake();
        initWebView();// 初始话webview
        loadData();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back
            if (sensorManager != null) {  // 取消监听
                sensorManager.unregisterListener(sensorEventListener);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        if (sensorManager != null) { // 取消监听
            sensorManager.unregisterListener(sensorEventListener);
        }
        // Matches the registerListener in initShare, so the share service stops calling back into
        // this activity once it is destroyed.
        mController.unregisterListener(listener);
        super.onDestroy();
    }
    
    /**
     * Does no background work; execute only defers ScreenShot.shoot to onPostExecute on the main
     * thread, passing today's date formatted as yyyy-MM-dd as the name.
     */
    class AsyncScreenShot extends AsyncTask<Void, Void, Void> {
        
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            ScreenShot.shoot(CommonWebActivity.this, dateFormat.format(new Date()));
        }
        
    }
    
    private void initWebView() {
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        mWebView.setHorizontalScrollBarEnabled(false);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Every link the page follows goes through getViewClient's shouldOverrideUrlLoading, which
        // runs the shake and flag handling.
        mWebView.setWebViewClient(getViewClient());
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
    }
    
    /**
     * Fetches share text and link from URLConfig.SHARE_CONTENT. A failed request still calls
     * initShare with the default text, while an empty body or a reply missing either key never
     * calls it, so the button is not set up; if shareContent parses but shareUrl is missing, the
     * new text is kept without a button.
     */
    private void getShare() {
        String url = URLConfig.SHARE_CONTENT;
        HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            
            @Override
            public void onFailure(HttpException exception, String message) {
                initShare();
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result != null && !responseInfo.result.equals("")) {
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);
                        shareContent = js.getString("shareContent");
                        shareURL = js.getString("shareUrl");
                        initShare();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Shows the share button and binds its click; it is called only from getShare's callbacks.
     */
    private void initShare() {
        // 分享点击事件
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // When the stored login_userid does not pass StringUtil.valid, the click opens
                // UserLogin instead of sharing, so a reported share comes from a logged-in member.
                if (!StringUtil.valid(PreferenceUtil.getShared(CommonWebActivity.this, "login_userid", ""), true)) {
                    Intent intent = new Intent(activity, UserLogin.class);
                    startActivity(intent);
                } else {
                    // Each click configures the same mController again: three platforms are
                    // removed, email, SMS and two WEIXIN handlers are added, then the share board
                    // opens.
                    mController.getConfig().removePlatform(SHARE_MEDIA.RENREN);// 移除人人分享平台
                    mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);// 移除qq空间平台
                    mController.getConfig().removePlatform(SHARE_MEDIA.QQ);// 移除qq平台
                    
                    mController.setShareContent(shareContent);
                    EmailHandler emailHandler = new EmailHandler();
                    emailHandler.addToSocialSDK();
                    
                    SmsHandler smsHandler = new SmsHandler();
                    smsHandler.addToSocialSDK();
                    // 获取图片
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // The image path uses today's date in the same yyyy-MM-dd format as the name
                    // AsyncScreenShot passes to ScreenShot.shoot; if no file is there, decodeFile
                    // returns null.
                    String fileName = Environment.getExternalStorageDirectory() + "/shouhang/data/share/img/" + dateFormat.format(new Date()) + ".jpg";
                    UMImage urlImage  = new UMImage(activity, BitmapFactory.decodeFile(fileName));
                    TencentWbShareContent tencentContent = new TencentWbShareContent();
                    tencentContent.setShareContent(shareContent);
                    tencentContent.setShareImage(urlImage);
                    SinaShareContent sinaShareContent = new SinaShareContent();
                    sinaShareContent.setShareContent(shareContent);
                    sinaShareContent.setShareImage(urlImage);
                    DoubanShareContent doubanShareContent = new DoubanShareContent();
                    doubanShareContent.setShareContent(shareContent);
                    doubanShareContent.setShareImage(urlImage);
                    String appID = "YOUR_WEIXIN_APP_ID";
                    String contentUrl = shareURL;
                    // 添加微信平台
                    UMWXHandler wxHandler = new UMWXHandler(activity, appID, contentUrl);
                    wxHandler.addToSocialSDK();
                    // 支持微信朋友圈
                    UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, contentUrl);
                    wxCircleHandler.setToCircle(true);
                    wxCircleHandler.addToSocialSDK();
                    
                    // Registers the per-platform content built above for TENCENT, SINA and DOUBAN,
                    // each with the same text and image.
                    mController.setShareMedia(tencentContent);
                    mController.setShareMedia(sinaShareContent);
                    mController.setShareMedia(doubanShareContent);
                    
                    mController.openShare(CommonWebActivity.this, false);
                }
            }
        });
        // Registered once, so one share is reported once however often the button is tapped.
        mController.registerListener(listener);
    }
    
    /**
     * Gets the sensor and vibrator services and creates the three sound players; it registers no
     * sensor listener, since the accelerometer is armed later by link handling or server replies.
     */
    private void initShake() {
        
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mMediaPlayer1 = new MediaPlayer();
        // MediaPlayer.create returns an already prepared player, or null on failure, which the
        // null checks before each replay cover.
        mMediaPlayer1 = MediaPlayer.create(this, R.raw.shake_sound_male); // 摇奖提示
        mMediaPlayer2 = new MediaPlayer();
        mMediaPlayer2 = MediaPlayer.create(this, R.raw.shake_match);
        mMediaPlayer3 = new MediaPlayer();
        mMediaPlayer3 = MediaPlayer.create(this, R.raw.shake_nomatch);
    }
    
    /**
     * Reports a completed share to URLConfig.SHARE_COMPLETE for the stored member and current
     * activity. The platform picks the shareType, for example SINA gives "4" and WEIXIN_CIRCLE
     * gives "2"; a platform with no case sends no shareType parameter and an empty string in the
     * URL. The reply is only logged.
     */
    private void shareComplete(SHARE_MEDIA platform) {
        String urlshare = URLConfig.SHARE_COMPLETE;
        String memberid = PreferenceUtil.getShared(this, "login_userid", "");
        String sharetype = "";
        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addBodyParameter("memberId", memberid);
        requestParams.addBodyParameter("activityId", activityId);
        switch (platform) {
            case SMS:// 短信
                requestParams.addBodyParameter("shareType", "6");
                sharetype = "6";
                break;
            case EMAIL:// 邮箱
                requestParams.addBodyParameter("shareType", "5");
                sharetype = "5";
                break;
            case SINA:// 4 新浪微博
                requestParams.addBodyParameter("shareType", "4");
                sharetype = "4";
                break;
            case QZONE:// qq空间
                requestParams.addBodyParameter("shareType", "3");
                sharetype = "3";
                break;
            case WEIXIN:// 微信
                requestParams.addBodyParameter("shareType", "1");
                sharetype = "1";
                break;
            case WEIXIN_CIRCLE:// 微信朋友圈
                requestParams.addBodyParameter("shareType", "2");
                sharetype = "2";
                break;
            case TENCENT:// 腾讯微博
                requestParams.addBodyParameter("shareType", "7");
                sharetype = "7";
                break;
            case DOUBAN:// 豆瓣
                requestParams.addBodyParameter("shareType", "8");
                sharetype = "8";
                break;
            
            default:
                
                break;
        }
        // MessageFormat places memberid, sharetype and activityId into the template's placeholders
        // 0, 1 and 2 in that order.
        urlshare = MessageFormat.format(urlshare, memberid, sharetype, activityId);
        Log.e("url", urlshare);
        HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
        http.send(HttpRequest.HttpMethod.GET, urlshare, requestParams, new RequestCallBack<String>() {
            
            @Override
            public void onStart() {
                Log.e("~~~", "开始");
                super.onStart();
            }
            
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("~~~", "失败");
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("~~~", "成功" + responseInfo.result);
            }
        });
        
    }
    
    /**
     * Example: for a URL ending "tejia_nei.html?activityId=42", the substring from "?" is
     * "?activityId=42" and the replace leaves "42"; any query text after that stays in activityId.
     * Only these pages fetch share content, so other pages never run initShare.
     */
    private void loadData() {
        if (url.contains("tejia_nei")) {
            activityId = url.substring(url.indexOf("?"), url.length()).replace("?activityId=", "");
            getShare();
        }
        LogUtils.e("url" + url);
        mWebView.loadUrl(url);
        
    }
    
    private WebViewClient getViewClient() {
        WebViewClient wvc = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog("正在加载，请稍后");
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            };
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialog();
                if (!isScreenShot) {
                    if (url.equals(url)) {
                        
                    }
                }
                // A screenshot is scheduled after every finished page, not only the first.
                new AsyncScreenShot().execute();// 截屏。
                isScreenShot = true;
                
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Decoding first means the substring checks and the query split below work on
                    // plain text; if decoding fails, the encoded URL is used as is.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                if (url.contains("y_shake.jsp")) { //摇一摇。
                    // Example: "y_shake.jsp?flightNO=A1&date=D&x" gives three parts; "x" has no
                    // '=' and is dropped, leaving flightNO=A1 and date=D, so dpt, dptStr, arr and
                    // arrStr become null.
                    String paraString = url.substring(url.indexOf("?") + 1, url.length());
                    String[] params = paraString.split("&");
                    planeMap = new HashMap<String, String>();
                    for (int i = 0; i < params.length; i++) {
                        String[] keyValue = params[i].split("=");
                        if ((keyValue != null) && (keyValue.length == 2)) {
                            planeMap.put(keyValue[0], keyValue[1]);
                        }
                    }
                    flightNO = planeMap.get("flightNO");//航班号
                    date = planeMap.get("date");//日期
                    dpt = planeMap.get("dpt"); //起飞机场code
                    dptStr = planeMap.get("dptStr");//起飞机场名字
                    arr = planeMap.get("arr");//到达机场code
                    arrStr = planeMap.get("arrStr");//到达机场名字
                    
                    Log.e("map", planeMap.toString());
                    
                    // Login is checked before share status, so issharedata runs only after the
                    // stored login_userid passes StringUtil.valid.
                    if (!StringUtil.valid(PreferenceUtil.getShared(CommonWebActivity.this, "login_userid", ""), true)) {
                        Intent intent = new Intent(activity, UserLogin.class);
                        startActivity(intent);
                        // Returning true stops the WebView from loading the link, so the page
                        // stays put while the user logs in.
                        return true;
                    }
                    
                    // Until a share completes in this session the server decides: issharedata
                    // loads the link itself on code 1000 or the no-share page on 3901.
                    if (!isShare) {
                        issharedata(url);
                        return true;
                    }
                    
                    if (sensorManager != null) { // 注册监听器
                    sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                    // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
                }
                    
                    // The default returns false, so the WebView loads the shake page with the
                    // sensor already armed.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                
                boolean isNoHandler = false;
                // Flag links are matched by substring in this order, so a URL containing "flag=1"
                // takes the first branch even if it also holds another flag.
                if (url.contains("flag=1")) {
                    // Returns to the previous page and re-arms the shake so another draw can
                    // start.
                    mWebView.goBack();
                    
                    if (sensorManager != null) { // 注册监听器
                    sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                    // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
                }
                    isNoHandler = true;
                } else if (url.contains("flag=2")) {
                    // 预定机票
                    Intent intent = new Intent(CommonWebActivity.this, FlightBookingPage.class);
                    intent.putExtra("special", "special");
                    // These extras come from the last y_shake.jsp link; if none was opened yet,
                    // planeMap is the empty initial map and each get returns null.
                    intent.putExtra("departCity", planeMap.get("dptStr"));// 出发机场
                    intent.putExtra("departCityCode", planeMap.get("dpt"));// 出发机场
                    intent.putExtra("arrivalCity", planeMap.get("arrStr"));// 到达机场
                    intent.putExtra("arrivalCityCode", planeMap.get("arr"));// 到达机场
                    startActivity(intent);
                    isNoHandler = true;
                    
                } else if (url.contains("flag=3")) {
                    // 跳转到领取机票页面
                    Intent intent = new Intent(CommonWebActivity.this, WinFlightDetailPage.class);
                    // flightInfo holds the first flight of the last winning draw, and finishing
                    // means back does not return here from the claim page.
                    intent.putExtra("map", flightInfo);
                    startActivity(intent);
                    CommonWebActivity.this.finish();
                    isNoHandler = true;
                } else if (url.contains("flag=4")) {
                    // 放弃
                    final CommonDialog dialog = new CommonDialog(CommonWebActivity.this);
                    dialog.setMessage("确认放弃？");
                    dialog.setCancelBtnListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    
                    dialog.show();
                    
                    isNoHandler = true;
                } else {
                    
                    // Any other link falls to the default, which returns false and lets the
                    // WebView load it.
                    isNoHandler = super.shouldOverrideUrlLoading(view, url);
                }
                
                return isNoHandler;
                
            }
            
        };
        return wvc;
        
    }
    
    /**
     * Asks URLConfig.SHAKE_IS_SHARE whether the member shared this activity, with the stored
     * member id and activityId in placeholders 0 and 1. Code 1000 loads the shake link, shows the
     * share count and arms the accelerometer; 3901 loads the no-share page; any other code, a
     * failed request or unreadable JSON only hides the progress dialog and arms nothing.
     */
    private void issharedata(final String jumpurl) {//判断是否分享
        String urlshare = URLConfig.SHAKE_IS_SHARE;
        urlshare = MessageFormat.format(urlshare, PreferenceUtil.getShared(this, "login_userid", ""), activityId);
        HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
        LogUtils.e("url" + urlshare);
        http.send(HttpRequest.HttpMethod.GET, urlshare, new RequestCallBack<String>() {
            
            @Override
            public void onStart() {
                
                showProgressDialog("正在加载，请稍后");
                super.onStart();
            }
            
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                hideProgressDialog();
                Log.e("~~~", "失败");
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideProgressDialog();
                String t = responseInfo.result;
                Log.e("~~~", "成功" + responseInfo.result);
                try {
                    JSONObject jObject = new JSONObject(t.toString());
                    String resultStr = jObject.getString("code");
                    Log.e("result", resultStr);
                    if (resultStr.equals("3901")) {//分享不成功
                        mWebView.loadUrl(urlUnShare);
                    } else if (resultStr.equals("1000")) {// 分享成功
                        mWebView.loadUrl(jumpurl);
                        // shareCount is read after the page load has started; if it is missing,
                        // the JSONException skips both the toast and the sensor registration.
                        String sharecount = jObject.getString("shareCount");
                        toastShort("该活动已被分享" + sharecount + "次，摇一摇，试试手气");
                        if (sensorManager != null) { // 注册监听器
                        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                        // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
                    }
                        
                    }
                    
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        
    }
    
    /** 监听感应事件 **/
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        
        // values hold acceleration on x, y and z in m/s² with gravity included. A reading triggers
        // only when some axis exceeds 14 in magnitude: at rest (0, 9.8, 0) returns early, while
        // (3, 9.8, 15) passes on z, vibrates for 200 ms and posts SENSOR_SHAKE.
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            Log.i("TAG", "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
            // 任一方向的重力加速度超过该值即视为摇晃
            int medumValue = 14;
            if (Math.abs(x) <= medumValue && Math.abs(x) >= -medumValue && Math.abs(y) >= -medumValue && Math.abs(y) <= medumValue && Math.abs(z) >= -medumValue && Math.abs(z) <= medumValue) {
                return;
            }
            vibrator.vibrate(200);
            
            // The draw is queued on handler, which was created on the main thread with this
            // activity's fields, rather than run inside the sensor callback.
            Message msg = new Message();
            msg.what = SENSOR_SHAKE;
            handler.sendMessage(msg);
            
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }
        
    };
    /**
     * Handles only SENSOR_SHAKE; any other message code is ignored.
     */
    Handler handler = new Handler() {
        
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The listener is unregistered before the request so repeated shakes during one
                // draw send no extra requests. The success branch of shakeData does not register
                // it again, while every non-1000 result, a failed request and an unreadable reply do.
                case SENSOR_SHAKE:
                    Log.i("tag", "检测到摇晃，执行操作！");
                    if (mMediaPlayer1 != null) {
                        // stop followed by prepare is what MediaPlayer needs before start can play
                        // the sound again from the beginning, even if it is still playing.
                        mMediaPlayer1.seekTo(0);
                        mMediaPlayer1.stop();
                        
                        try {
                            mMediaPlayer1.prepare();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mMediaPlayer1.setVolume(10.0f, 10.0f);
                        mMediaPlayer1.start();// 开始播放
                    }
                    if (sensorManager != null) { // 取消监听
                        sensorManager.unregisterListener(sensorEventListener);
                    }
                    shakeData();
                    break;
            
            }
        };
    };
    
    /**
     * Sends one draw request to URLConfig.SHAKE_ACTIVITY with activityId, flightNO, date, dpt, arr
     * and the member id in placeholders 0 to 5. Code 1000 stores the won flight, plays the win
     * sound and loads the win page; any other code plays the no-win sound and either shows a toast
     * or loads the no-win page.
     */
    private void shakeData() { //开始摇一摇
        String urlshake = URLConfig.SHAKE_ACTIVITY;
        urlshake = MessageFormat.format(urlshake, activityId, flightNO, date, dpt, arr, PreferenceUtil.getShared(this, "login_userid", ""));
        HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
        // A zero GET cache expiry makes repeated shakes with the same URL reach the server instead
        // of reusing an earlier HttpUtils cached reply.
        http.configCurrentHttpGetCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, urlshake, new RequestCallBack<String>() {
            
            @Override
            public void onStart() {
                showProgressDialog("摇奖中...");
                super.onStart();
            }
            
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("~~~", "失败");
                hideProgressDialog();
                if (sensorManager != null) { // 注册监听器
                    sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideProgressDialog();
                String t = responseInfo.result;
                Log.e("~~~", "成功" + t.toString());
                try {
                    JSONObject jObject = new JSONObject(t.toString());
                    String resultStr = jObject.getString("code");
                    // message is required as well: a reply without code or message throws
                    // JSONException and ends in the catch, which re-arms the sensor but shows
                    // nothing.
                    String message = jObject.getString("message");
                    Log.e("result", resultStr);
                    if (resultStr.equals("1000")) {// 摇奖成功
                        // flightInfo is filled before the win page loads, so it is ready when that
                        // page's flag=3 claim link is followed.
                        parseFlightInfo(t.toString());
                        if (mMediaPlayer2 != null) {
                            mMediaPlayer2.seekTo(0);
                            mMediaPlayer2.stop();
                            
                            try {
                                mMediaPlayer2.prepare();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mMediaPlayer2.setVolume(10.0f, 10.0f);
                            mMediaPlayer2.start();// 开始播放
                            
                        }
                        mWebView.loadUrl(urlWin);
                    } else {//摇奖失败
                        if (mMediaPlayer3 != null) {
                            mMediaPlayer3.seekTo(0);
                            mMediaPlayer3.stop();
                            
                            try {
                                mMediaPlayer3.prepare();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mMediaPlayer3.setVolume(10.0f, 10.0f);
                            mMediaPlayer3.start();// 开始播放
                        }
                        // Codes 3900 to 3904 and 3906 only show a toast; 3905 and any other code
                        // load the no-win page, whether message is empty or not.
                        if (resultStr.equals("3900")) {
                            toastShort("已超时");
                        } else if (resultStr.equals("3901")) {
                            toastShort("尚未分享活动");
                        } else if (resultStr.equals("3902")) {
                            toastShort("不在活动时间内");
                        } else if (resultStr.equals("3903")) {
                            toastShort("30秒内只能摇3次");
                        } else if (resultStr.equals("3904")) {
                            toastShort("很遗憾，该航段机票已被领完");
                        } else if (resultStr.equals("3905")) {
                            mWebView.loadUrl(urlUnWin);// 未中奖
                        } else if (resultStr.equals("3906")) {
                            toastShort("没有该产品");
                        } else if (!message.equals("")) {
                            mWebView.loadUrl(urlUnWin);
                        } else {
                            mWebView.loadUrl(urlUnWin);
                        }
                        if (sensorManager != null) { // 注册监听器
                        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                        // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
                    }
                    }
                    
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (sensorManager != null) { // 注册监听器
                        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                    }
                }
            }
        });
    }
    
    /**
     * Copies the first entry of activityFlightList into flightInfo under the keys placed in the
     * flag=3 intent, renaming several, for example "departuretimestr" becomes "departureTimeStr".
     * Entries past the first are ignored and an empty array adds nothing. A missing key throws and
     * stops the copy, keeping the keys put before it, and keys from an earlier win stay until
     * overwritten.
     */
    private void parseFlightInfo(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            JSONArray activityFlightArr = jsonObject.getJSONArray("activityFlightList");
            if (activityFlightArr != null) {
                if (activityFlightArr.length() != 0) {
                    JSONObject info = activityFlightArr.getJSONObject(0);
                    flightInfo.put("id", info.getString("id"));
                    flightInfo.put("departureTimeStr", info.getString("departuretimestr"));
                    flightInfo.put("arrivalTimeStr", info.getString("arrivaltimestr"));
                    flightInfo.put("airlineCompanyName", info.getString("airlinecompanyname"));
                    flightInfo.put("constructionFee", info.getString("constructionfee"));
                    flightInfo.put("adulBaf", info.getString("adulbaf"));
                    flightInfo.put("activityid", info.getString("activityid"));
                    flightInfo.put("flightno", info.getString("flightno"));
                    flightInfo.put("flightdate", info.getString("flightdate"));
                    flightInfo.put("disparture", info.getString("disparture"));
                    flightInfo.put("arrival", info.getString("arrival"));
                    flightInfo.put("dispartureName", info.getString("dispartureName"));
                    flightInfo.put("arrivalName", info.getString("arrivalName"));
                    flightInfo.put("price", info.getString("price"));
                    flightInfo.put("classCode", info.getString("classcode"));
                    flightInfo.put("aircraftType", info.getString("aircrafttype"));
                    flightInfo.put("airlineCompanyCode", info.getString("airlinecompanycode"));
                    flightInfo.put("winCode", info.getString("winCode"));
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("MAP", flightInfo.toString());
    }
    
}
