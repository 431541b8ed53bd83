/*
 * Shows the details of one promotion. It reads a Promote object, an airport name and a title from
 * the launching Intent, fills the layout's text views from them, and closes when the back button
 * is pressed. setContentView must run before initView, because initView looks its views up by
 * resource name.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.model.Promote;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

/**
 * 优惠活动界面
 *
 */
public class ShopPromoteDetailActivity extends BaseActivity{

	private String airportName;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/**
		 * 通过解析layout/xml的布局文件，并且实例化布局文件的view。
		 */
		int layout_id = ResourceUtil.getLayoutId(this, "palm360_activity_shop_promote_detail");
		this.setContentView(layout_id);
		
		
		Promote obj = (Promote)getIntent().getSerializableExtra("obj");
		airportName = getIntent().getStringExtra("name");
		title = getIntent().getStringExtra("title");
		initView(obj);
		/* 返回按钮的点击事件 */
		int btn_back_id = ResourceUtil.getId(this, "palm360_btn_back");
		Button back_button = (Button)this.findViewById(btn_back_id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopPromoteDetailActivity.this.finish();
			}
		});
		
	}
	// 为view设置数据
	private void initView(Promote obj) {
		TextView text1 = (TextView) findViewById(ResourceUtil.getId(this, "text1"));
		TextView text2 = (TextView) findViewById(ResourceUtil.getId(this, "text2"));
		TextView text3 = (TextView) findViewById(ResourceUtil.getId(this, "text3"));
		TextView text4 = (TextView) findViewById(ResourceUtil.getId(this, "text4"));
		TextView text5 = (TextView) findViewById(ResourceUtil.getId(this, "text5"));
		
		// The heading joins the Intent title and airport name, so title "Deals" with name "PEK"
		// gives "Deals(PEK)"; a missing extra appears as "null".
		text1.setText(title+"("+airportName+")");
		text2.setText(obj.getName());
		text4.setText(obj.getText());
		
		// 显示优惠券的“有效期”
		String sInfoFormat = text5.getText().toString();
		// text5's own layout text is the format pattern, so it must hold two placeholders, which
		// take the start date and then the expiry date.
		String sFinalInfo = String.format(sInfoFormat, obj.getDateAvailable(), obj.getDateExpired());
		text5.setText(sFinalInfo);
	}
}
