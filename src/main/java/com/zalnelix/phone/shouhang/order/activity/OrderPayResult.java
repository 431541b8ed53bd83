/*
 * Shows the result of a ticket payment from intent extras. getIntentInfo must run before initView,
 * because initView reads the fields it sets. An isSuccess of "1" shows the success title and text.
 * Any other value, including a missing extra, shows the failure text. The order number is always
 * shown, and the button forwards the order number and phone to OrderDetail.
 */
package com.zalnelix.phone.shouhang.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;

/**
 * 购买机票结果
 * 
 */
public class OrderPayResult extends BaseActivity {

	
	@ViewInject(R.id.result_textView) 
	TextView result_textView;
	
	@ViewInject(R.id.num_textView) 
	TextView num_textView;
	
	@ViewInject(R.id.view_order_button) 
	Button view_order_button;
	
	String orderNum=null;
	/**
	 * This default is overwritten by getIntentInfo. getStringExtra returns null when the extra is
	 * absent, and null takes the failure branch.
	 */
	String isSuccess = "0";
	String phone = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_result);
		ViewUtils.inject(this);
		
		initHomeBackView();
		initTelView();
		getIntentInfo();
		
		initView();
	}
	
	private void initView(){
		if("1".equals(isSuccess)){
			setTitle("支付成功");
			result_textView.setText("恭喜您，首航机票预定成功，祝您旅行愉快！");
		}else{
			setTitle("支付失败");
			result_textView.setText("抱歉，首航机票预定失败");
		}
		
		// String concatenation prints "null" if no order number was passed.
		num_textView.setText("订单编号："+orderNum);
		
	}
	
	@OnClick(R.id.view_order_button)
	public void viewOrderClick(View view){
		Intent intent = new Intent(OrderPayResult.this,OrderDetail.class);
		intent.putExtra("orderNum", orderNum);
		intent.putExtra("phone", phone);
		baseStartActivity(intent);
		
	}
	
	public void getIntentInfo(){
		try{
			Intent gintent = this.getIntent();
			orderNum = gintent.getStringExtra("orderNum");
			isSuccess = gintent.getStringExtra("isSuccess");
			phone = gintent.getStringExtra("phone");
		}catch(Exception e){
		}
	}
}
