/*
 * Shows the about screen: it fills in the app version, then routes taps on four rows to an
 * introduction screen, an update check, a feedback screen and the shared customer-service call
 * popup. Each tap logs an analytics event before it acts. The update check shows a progress dialog
 * that the update listener hides, and onDestroy clears that listener.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends BaseActivity implements OnClickListener {

    private TextView tvAppVersion;
    private RelativeLayout rlIntroduction;
    private RelativeLayout rlUpdate;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlCustomerService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        ViewUtils.inject(this);
        setTitle("I‘m 首航");
        initTitleBackView();
        // The home button logs its own event, then navigates the same way as the base onHomeClick:
        // CLEAR_TOP finishes the screens stacked above an existing Home instead of opening another
        // one.
        initHomeBackView(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AboutActivity.this, "0aboutus-home");
                Intent intent = new Intent(activity, Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        // Must run after setContentView, since init looks up views in that layout.
        init();
    }

    private void init() {
        tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
        rlIntroduction = (RelativeLayout) findViewById(R.id.rl_introduction);
        rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rlCustomerService = (RelativeLayout) findViewById(R.id.rl_customer_service);
        // The label is the fixed prefix followed by whatever version string GlobalContext returns
        // for this context.
        tvAppVersion.setText("当前版本" + GlobalContext.getAppVersion(this));
        rlIntroduction.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlCustomerService.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_introduction:
                MobclickAgent.onEvent(this, "0aboutus-briefing");
                Intent intent = new Intent(this, IntroductionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_update:
                MobclickAgent.onEvent(this, "0aboutus-update");
                // Starts the check, then shows a progress dialog that only the listener below
                // dismisses, once a result arrives.
                UmengUpdateAgent.forceUpdate(this);
                showProgressDialog("正在检查更新");
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        hideProgressDialog();
                        // Status 0 opens the update dialog with the returned info and status 1
                        // shows a toast that the app is current; any other status only hides the
                        // progress dialog.
                        switch (updateStatus) {
                            case 0: // update available
                                UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
                                break;
                            case 1: // already up to date
                                toastShort("已是最新版本");
                                break;
                        }
                    }
                });
                break;
            case R.id.rl_feedback:
                MobclickAgent.onEvent(this, "0aboutus-feedback");
                Intent intent2 = new Intent(this, FeedbackActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_customer_service:
                MobclickAgent.onEvent(this, "0aboutus-hotline");
                // The root of the about layout is the anchor, and the popup itself fills the
                // screen from the bottom.
                showTelPopupWindow(findViewById(R.id.about_layout));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the listener to null stops an update result that arrives after destroy from
        // reaching this activity's dialogs.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

}
