/*
 * Points-exchange menu screen with two tiles: one opens TicketProductActivity and the other opens
 * NoTicketProductListActivity. Neither screen gets extras or returns a result.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;

public class ExchangeIndexActivity extends BaseActivity{
    @ViewInject(R.id.product1)
    RelativeLayout product1;
    @ViewInject(R.id.product2)
    RelativeLayout product2;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.exchange_index);
        ViewUtils.inject(this);
        initHomeBackView();
        initTelView();
        initTitleBackView();
        setTitle("积分兑换查询");
    }
    
    @OnClick(R.id.product1)
    public void initproduct1(View v){
        Intent intent = new Intent(ExchangeIndexActivity.this, TicketProductActivity.class);
        baseStartActivity(intent);
    }
    @OnClick(R.id.product2)
    public void initproduct2(View v){
        Intent intent = new Intent(ExchangeIndexActivity.this,NoTicketProductListActivity.class);
        baseStartActivity(intent);
    }
}
