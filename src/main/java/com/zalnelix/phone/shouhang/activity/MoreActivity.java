/*
 * Menu screen with two rows: each tap records an analytics event through MobclickAgent and then
 * opens either NewsActivity or ContactUsActivity. init must run after setContentView because it
 * finds the rows in the inflated layout.
 */
package com.zalnelix.phone.shouhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.zalnelix.phone.shouhang.R;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends BaseActivity implements View.OnClickListener{
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_layout);
        ViewUtils.inject(this);
        
        setTitle("更多");
        initTitleBackView();
        initHomeBackView();
        
        init();
    }
    
    
    private void init() {
        rlNews = (RelativeLayout)findViewById(R.id.rl_news);
        rlContactUs = (RelativeLayout)findViewById(R.id.rl_contact_us);
        
        rlNews.setOnClickListener(this);
        rlContactUs.setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_news:
                MobclickAgent.onEvent(this, "0more-newsboard");
                Intent intent = new Intent(this, NewsActivity.class);
                startActivity(intent);
                break;
                
            case R.id.rl_contact_us:
                MobclickAgent.onEvent(this, "0more-contactus");
                // Reuses the intent variable declared in the previous case, which the shared scope
                // of a switch block allows; here it is assigned a new value before use.
                intent = new Intent(this, ContactUsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    
    
    
    private RelativeLayout rlNews, rlContactUs;
}
