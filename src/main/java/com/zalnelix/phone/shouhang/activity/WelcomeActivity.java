/*
 * Splash screen that enables analytics config and push, stores this app's package info in
 * ServerConfig.info, shows a full-screen layout, and opens Home after a delay. The delay is posted
 * in onResume and cancelled in onPause. Leaving the screen early therefore stops Home from
 * opening, and each return starts a fresh three-second wait.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.lidroid.xutils.util.LogUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.util.ServerConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class WelcomeActivity extends BaseActivity {
	private Handler handler;
	private Runnable openHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.updateOnlineConfig(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		


    LogUtils.e((UmengRegistrar.getRegistrationId(this)+"-------"));
	// The flag is set before setContentView so the layout is first drawn full screen.
	getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome_layout);
		
		try {
			ServerConfig.info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		handler = new Handler();
		openHome = new Runnable() {

			@Override
			public void run() {
				        Intent intent = new Intent(WelcomeActivity.this, Home.class);
				        baseStartActivity(intent);
				        // Finishing removes the splash from the back stack, so Back from Home does
				        // not return to it.
				        finish();
			}
		};

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "0start");
		handler.postDelayed(openHome, 3000);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(openHome);
		super.onPause();
	}
}
