/*
 * Shows a two-button screen: one button starts a call to a fixed number through baseStartActivity,
 * and the other closes the screen.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;

/**
 * 拨打电话
 * 
 */
public class CallPhone extends BaseActivity {

    @ViewInject(R.id.btnPhone)
    private Button btnPhone;
    @ViewInject(R.id.btnCancel)
    private Button btnCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_phone);
        // Must follow setContentView, because xUtils fills the @ViewInject fields and binds the
        // @OnClick methods from the views in this layout.
        ViewUtils.inject(this);

    }

    @OnClick(R.id.btnPhone)
    public void btnPhone(View view) {
        // CALL dials immediately instead of opening the dialer, so it needs the CALL_PHONE
        // permission.
        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:5550199"));
        baseStartActivity(phoneIntent);
    }

    @OnClick(R.id.btnCancel)
    public void btnCancel(View view) {
        baseFinish();
    }
}
