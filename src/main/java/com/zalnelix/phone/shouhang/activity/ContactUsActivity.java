/*
 * Shows the contact-us screen with back and home buttons; tapping the social row opens a web
 * screen on a fixed page address passed in the "url" extra.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalnelix.phone.shouhang.R;

/**
 * 联系我们
 * 
 */
public class ContactUsActivity extends BaseActivity {

    @ViewInject(R.id.rl_wei_bo)
    RelativeLayout rl_wei_bo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_layout);
        ViewUtils.inject(this);
        setTitle("联系我们");
        initTitleBackView();
        initHomeBackView();

        // ViewUtils.inject above sets rl_wei_bo, so this listener must be attached after injection
        // or the field would still be null.
        rl_wei_bo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ContactUsActivity.this, CommonWebActivity.class);
                intent.putExtra("url", "http://weibo.com/sampleaccount");
                baseStartActivity(intent);
            }
        });

    }
}
