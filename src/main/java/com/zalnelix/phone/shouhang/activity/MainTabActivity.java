/*
 * Hosts five TabHost screens (FlightBookingPage, OrderList, UserCenterActivity,
 * FlightDynamicIndex, ZhiPlaneEdit) and keeps a custom bottom bar of five RelativeLayout buttons
 * in step with the chosen tab through selectButton. The starting tab index comes from the "type"
 * string extra, and the city extras are passed on only to the booking tab. The order and member
 * tabs need a login: when the user is logged out, the tap opens UserLogin for a result, and
 * onActivityResult switches tabs only if that login returns RESULT_OK. At the same time the screen
 * fetches ad data over HTTP and shows the ad image in boomimg until it is tapped, with the last ad
 * kept in static fields.
 */
package com.zalnelix.phone.shouhang.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.bean.LoadImgBean;
import com.zalnelix.phone.shouhang.flightDynamic.activity.FlightDynamicIndex;
import com.zalnelix.phone.shouhang.order.activity.OrderList;
import com.zalnelix.phone.shouhang.schedule.activity.FlightBookingPage;
import com.zalnelix.phone.shouhang.user.activity.UserCenterActivity;
import com.zalnelix.phone.shouhang.user.activity.UserLogin;
import com.zalnelix.phone.shouhang.util.ActivityUtil;
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.Logger;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.util.UserService;
import com.zalnelix.phone.shouhang.zhiPlane.activity.ZhiPlaneEdit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends TabActivity implements AppConst, UrlString{
	private static final Logger logger = Logger.getLogger(MainTabActivity.class);
	
	/**
	 * Static, so the value outlives this instance; it is reset to false whenever checkAdImage
	 * accepts a new ad and set to true when the user taps the ad away.
	 */
	public static boolean adShown = false;
	
	private boolean onKeyDown = false;
	String departCity;
	String arrivalCity;
	String departCityCode;
	String arrivalCityCode;

	/**
	 * Request codes that tell onActivityResult which tab to open after a successful login.
	 */
	final private static int REQUEST_CODE_LOGIN_ORDERS = 1001;
	final private static int REQUEST_CODE_LOGIN_MEMBER = 1002;
	
	
	@ViewInject(R.id.icon1_img)
	ImageView icon1_img;
	@ViewInject(R.id.icon2_img)
	ImageView icon2_img;	
	@ViewInject(R.id.icon3_img)
	ImageView icon3_img;		
	@ViewInject(R.id.icon4_img)
	ImageView icon4_img;		
	@ViewInject(R.id.icon5_img)
	ImageView icon5_img;	
	
	@ViewInject(R.id.rlTab1)
	RelativeLayout rlTab1;	
	@ViewInject(R.id.rlTab2)
	RelativeLayout rlTab2;	
	@ViewInject(R.id.rlTab3)
	RelativeLayout rlTab3;	
	@ViewInject(R.id.rlTab4)
	RelativeLayout rlTab4;	
	@ViewInject(R.id.rlTab5)
	RelativeLayout rlTab5;
	
	@ViewInject(R.id.boomimg)
	ImageView boomimg;
	
	private BitmapUtils bitmapUtils;
	/**
	 * Static, so the last accepted ad survives when the activity is recreated; checkAdImage
	 * compares each new response against it to decide whether the ad is new.
	 */
	private static LoadImgBean adImage;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintab_layout);
        
        //将当前activity登记到ActivityUtil中
        ActivityUtil.getInstance().activity = null;
        ActivityUtil.getInstance().activity = this;
        
        // Injection must happen before selectButton runs, because selectButton uses the injected
        // rlTab1..rlTab5 and icon1_img..icon5_img fields.
        ViewUtils.inject(this);
        
        
        // The "type" extra must be present and numeric, since Integer.parseInt throws
        // NumberFormatException on null or non-digit text. The value, for example "3", serves as
        // both the tab index and the selectButton index, so it should be 0..4; outside that range
        // selectButton changes nothing.
        int type = Integer.parseInt(getIntent().getStringExtra("type"));
        departCity = getIntent().getStringExtra("departCity");
        arrivalCity = getIntent().getStringExtra("arrivalCity");
        departCityCode = getIntent().getStringExtra("departCityCode");
        arrivalCityCode = getIntent().getStringExtra("arrivalCityCode");
        
        
        //初始化图片加载工具
        initBitmapUtils();
        
        // Tabs must be added before setCurrentTab below, and the order in which they are added
        // fixes the indices 0..4 that getIntent and selectButton share.
        initTabs();
        initOnClick();
        getTabHost().setCurrentTab(type);
        selectButton(type);
        
        //获取广告数据
        initAdBarData();
        
    }
    
    
    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configMemoryCacheEnabled(true);     // 内存缓存
        bitmapUtils.configDiskCacheEnabled(true);       // 磁盘缓存
        bitmapUtils.configDefaultImageLoadAnimation(AnimationUtils.loadAnimation(this, R.anim.pubblico_activity_anim_left_out));
    }
    
    
    // 获取广告数据
    private void initAdBarData() {
        // The request is asynchronous, so the callbacks run after onCreate has returned; a failure
        // hides the ad view.
        HttpUtils http = new HttpUtils(TIMEOUT);
        http.send(HttpRequest.HttpMethod.GET, TAB_ADV_URL,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        logger.e(msg, exception);
                        dismissBoom();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        logger.v("解析广告数据，result=" + responseInfo.result);
                        // An empty body, or the literal "noresult" in any letter case, is ignored
                        // without changing the ad view.
                        if (TextUtils.isEmpty(responseInfo.result)
                                || "noresult".equalsIgnoreCase(responseInfo.result)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only code 1000 together with a loadImg object produces an ad, and
                            // other codes or missing keys are skipped silently. A "code" that is
                            // not numeric makes getInt throw JSONException, which the catch below
                            // logs.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 1000) {
                                if (jsonObject.has("loadImg")) {
                                    String result = jsonObject.getJSONObject("loadImg").toString();
                                    Gson gson = new Gson();
                                    LoadImgBean adImgBean = gson.fromJson(result,
                                            LoadImgBean.class);
                                    checkAdImage(adImgBean);
                                }
                            }
                        } catch (JSONException e) {
                            logger.e("解析广告数据出错，json=" + responseInfo.result, e);
                        }
                    }
                });
    }
    
    /**
     * The first ad seen in the process is always shown. A later ad is shown only when both image
     * URLs are non-null and differ ignoring case, so "A.png" followed by "a.png" counts as the
     * same ad and is not shown again.
     */
    private void checkAdImage(LoadImgBean adImgBean) {
        if (adImage == null) {
            adImage = adImgBean;
            adShown = false;
            showBoom();
        } else {
            if (adImage.imageUrl != null && adImgBean.imageUrl != null
                    && !adImage.imageUrl.equalsIgnoreCase(adImgBean.imageUrl)) {
                adImage = adImgBean;
                adShown = false;
                showBoom();
            }
        }
    }
    
    
    
    
    

	@Override
	protected void onPause() {
		super.onPause();
        // Sets the transition each time this activity pauses, for example when a login screen
        // opens over it.
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);		
	}
		
	@OnClick(R.id.boomimg)
	public void initbooming(View view){
		adShown = true;
		this.boomimg.setVisibility(View.GONE);
	}
	
	public void showBoom() {
        // Does nothing when no ad is stored; otherwise bitmapUtils loads the URL using the caches
        // and animation set in initBitmapUtils.
        if (adImage != null) {
            boomimg.setVisibility(View.VISIBLE);
            bitmapUtils.display(boomimg, adImage.imageUrl);
        }
	}
	
	public void dismissBoom() {
	    boomimg.setVisibility(View.GONE);
	}
    
	 
	 /**
	  * Overloads Activity.getIntent() with an int parameter, so the no-argument getIntent() calls
	  * in onCreate still return the launch intent. Any index outside 0..4 returns null.
	  */
	 public Intent getIntent(int type){
	    	Intent it = null;
	    	switch(type){
	    	case 0:
	    		it =  new Intent(this, FlightBookingPage.class);
	    		// The route extras and the "special" marker are added only when the launch intent
	    		// carried departCity; the arrival values are copied even if they are null.
	    		if(null != departCity){
	    			it.putExtra("special", "special");
	    			it.putExtra("departCity", departCity);
	    			it.putExtra("arrivalCity",arrivalCity);
	    			it.putExtra("departCityCode", departCityCode);
	    			it.putExtra("arrivalCityCode",arrivalCityCode);
	    		}
	    		break;
	    	case 1:
	    		it =  new Intent(this, OrderList.class);
	    		break;
	    	case 2:
	    		it =  new Intent(this, UserCenterActivity.class);
	    		break;
	    	case 3:
	    		it =  new Intent(this, FlightDynamicIndex.class);
	    		break;
	    	case 4:
	    	    it =  new Intent(this, ZhiPlaneEdit.class);
	    	    break;
	    	}
	    	return it;
	    }
	    
	    public void initTabs()
		{
	    	TabHost tabHost = getTabHost();
	    	// The indicators are empty because the visible bar is made of the custom
	    	// RelativeLayouts; these tags must match the strings passed to setCurrentTabByTag.
	    	tabHost.addTab(tabHost.newTabSpec("tab_first").setIndicator("").setContent(getIntent(0)));
	    	tabHost.addTab(tabHost.newTabSpec("tab_second").setIndicator("").setContent(getIntent(1)));
	    	tabHost.addTab(tabHost.newTabSpec("tab_third").setIndicator("").setContent(getIntent(2)));
	    	tabHost.addTab(tabHost.newTabSpec("tab_fourth").setIndicator("").setContent(getIntent(3)));
	    	tabHost.addTab(tabHost.newTabSpec("tab_fifth").setIndicator("").setContent(getIntent(4)));
	    }
	     
	    public void initOnClick(){
        // These locals shadow the injected fields of the same names, and both refer to views found
        // by the same ids.
        RelativeLayout rlTab1 = (RelativeLayout)findViewById(R.id.rlTab1);
        rlTab1.setOnClickListener(new View.OnClickListener(){
          public void onClick(View v){
        	  getTabHost().setCurrentTabByTag("tab_first");
        	  selectButton(0);    	          	  
          }
        });
        
		RelativeLayout rlTab2 = (RelativeLayout)findViewById(R.id.rlTab2);
		rlTab2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){	
				
				// 如果当前不处于登录状态，则跳登录页面
				if(!UserService.getService().isLogin(v.getContext())){
					Intent intent= new Intent(MainTabActivity.this,UserLogin.class);
					intent.putExtra("showOthers", true);
					
					startActivityForResult(intent,REQUEST_CODE_LOGIN_ORDERS);
					MainTabActivity.this.overridePendingTransition(R.anim.pubblico_activity_anim_bottom_in, R.anim.pubblico_activity_anim_left_out);
				}else{
					getTabHost().setCurrentTabByTag("tab_second");
					selectButton(1);
				}

				
				 
			}
    	});
		        				    
		RelativeLayout rlTab3 = (RelativeLayout)findViewById(R.id.rlTab3);
		rlTab3.setOnClickListener(new View.OnClickListener(){
		  public void onClick(View v){  
		  	  // Same login gate as the order tab, but with its own request code and without the
		  	  // "showOthers" extra.
		  	  if(!UserService.getService().isLogin(v.getContext())){
		 		  Intent intent= new Intent(MainTabActivity.this,UserLogin.class);
		 		  startActivityForResult(intent,REQUEST_CODE_LOGIN_MEMBER);			
		 		  MainTabActivity.this.overridePendingTransition(R.anim.pubblico_activity_anim_bottom_in, R.anim.pubblico_activity_anim_left_out);		
		  	  }else{	
				  getTabHost().setCurrentTabByTag("tab_third");
				  selectButton(2);
		  	  }
		  }
		});
	
		
	    
	    RelativeLayout rlTab4 = (RelativeLayout)findViewById(R.id.rlTab4);
		rlTab4.setOnClickListener(new View.OnClickListener(){
		  public void onClick(View v){  
			  getTabHost().setCurrentTabByTag("tab_fourth");
			  selectButton(3);
		  }
		});
					
		RelativeLayout rlTab5 = (RelativeLayout)findViewById(R.id.rlTab5);
		rlTab5.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				getTabHost().setCurrentTabByTag("tab_fifth");
				selectButton(4);
			}
		});
	}
	     
	    /**
	     * Marks one tab as selected and the other four as plain. Each case sets all ten drawables
	     * so that no earlier selection lingers, and an index outside 0..4 matches no case and
	     * leaves the bar as it was.
	     */
	    public void selectButton(int index)
		{
			switch(index){
			case 0:
				this.rlTab1.setBackgroundResource(R.drawable.tab_bg);
				this.rlTab2.setBackgroundResource(R.drawable.no);
				this.rlTab3.setBackgroundResource(R.drawable.no);
				this.rlTab4.setBackgroundResource(R.drawable.no);
				this.rlTab5.setBackgroundResource(R.drawable.no);
				
				this.icon1_img.setBackgroundResource(R.drawable.icon_flight_booking);
				this.icon2_img.setBackgroundResource(R.drawable.icon_order_manage_gray);
				this.icon3_img.setBackgroundResource(R.drawable.icon_member_center_gray);
				this.icon4_img.setBackgroundResource(R.drawable.icon_flight_status_gray);
				this.icon5_img.setBackgroundResource(R.drawable.icon_check_in_gray);
				
				break;
			case 1:
				this.rlTab1.setBackgroundResource(R.drawable.no);
				this.rlTab2.setBackgroundResource(R.drawable.tab_bg);
				this.rlTab3.setBackgroundResource(R.drawable.no);
				this.rlTab4.setBackgroundResource(R.drawable.no);
				this.rlTab5.setBackgroundResource(R.drawable.no);
		
				this.icon1_img.setBackgroundResource(R.drawable.icon_flight_booking_gray);
				this.icon2_img.setBackgroundResource(R.drawable.icon_order_manage);
				this.icon3_img.setBackgroundResource(R.drawable.icon_member_center_gray);
				this.icon4_img.setBackgroundResource(R.drawable.icon_flight_status_gray);
				this.icon5_img.setBackgroundResource(R.drawable.icon_check_in_gray);
				
				break;
			case 2:
				this.rlTab1.setBackgroundResource(R.drawable.no);
				this.rlTab2.setBackgroundResource(R.drawable.no);	
				this.rlTab3.setBackgroundResource(R.drawable.tab_bg);
				this.rlTab4.setBackgroundResource(R.drawable.no);
				this.rlTab5.setBackgroundResource(R.drawable.no);
				
				this.icon1_img.setBackgroundResource(R.drawable.icon_flight_booking_gray);
				this.icon2_img.setBackgroundResource(R.drawable.icon_order_manage_gray);
				this.icon3_img.setBackgroundResource(R.drawable.icon_member_center);
				this.icon4_img.setBackgroundResource(R.drawable.icon_flight_status_gray);
				this.icon5_img.setBackgroundResource(R.drawable.icon_check_in_gray);
				
				break;
			case 3:
				this.rlTab1.setBackgroundResource(R.drawable.no);
				this.rlTab2.setBackgroundResource(R.drawable.no);
				this.rlTab3.setBackgroundResource(R.drawable.no);
				this.rlTab4.setBackgroundResource(R.drawable.tab_bg);
				this.rlTab5.setBackgroundResource(R.drawable.no);
		
				this.icon1_img.setBackgroundResource(R.drawable.icon_flight_booking_gray);
				this.icon2_img.setBackgroundResource(R.drawable.icon_order_manage_gray);
				this.icon3_img.setBackgroundResource(R.drawable.icon_member_center_gray);
				this.icon4_img.setBackgroundResource(R.drawable.icon_flight_status);
				this.icon5_img.setBackgroundResource(R.drawable.icon_check_in_gray);
				
				break;
			case 4:
				this.rlTab1.setBackgroundResource(R.drawable.no);
				this.rlTab2.setBackgroundResource(R.drawable.no);
				this.rlTab3.setBackgroundResource(R.drawable.no);
				this.rlTab4.setBackgroundResource(R.drawable.no);
				this.rlTab5.setBackgroundResource(R.drawable.tab_bg);
				
				this.icon1_img.setBackgroundResource(R.drawable.icon_flight_booking_gray);
				this.icon2_img.setBackgroundResource(R.drawable.icon_order_manage_gray);
				this.icon3_img.setBackgroundResource(R.drawable.icon_member_center_gray);
				this.icon4_img.setBackgroundResource(R.drawable.icon_flight_status_gray);
				this.icon5_img.setBackgroundResource(R.drawable.icon_check_in);
				
				break;
			}
		}
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK switches tabs, so a cancelled login leaves the user on the tab they were
		// already on.
		if (resultCode == RESULT_OK) {
			
			if (requestCode == REQUEST_CODE_LOGIN_ORDERS) {
	    		getTabHost().setCurrentTabByTag("tab_second");
	    		selectButton(1);
			} else if (requestCode == REQUEST_CODE_LOGIN_MEMBER) {
				getTabHost().setCurrentTabByTag("tab_third");
				selectButton(2);
			} 
		}
	}
}
