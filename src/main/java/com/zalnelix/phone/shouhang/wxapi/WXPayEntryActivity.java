/*
 * Receives the WeChat SDK's response when a payment finishes and sends the user on to the order
 * payment result screen. onCreate and onNewIntent both hand the incoming intent to the IWXAPI,
 * which calls back onResp on this handler. The response's extData carries the order number and
 * phone joined by a comma. On success or failure they are forwarded with an isSuccess flag, while
 * a cancellation only shows a toast, and onResp ends by finishing the activity.
 */
package com.zalnelix.phone.shouhang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.order.activity.OrderPayResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the newest payment callback
		// when the activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.d("onPayFinish, errCode：" + resp.errCode + "\r\n extData：" + ((PayResp) resp).extData);
		// Both casts assume the response is a PayResp. For extData "A1,139" this gives order "A1".
		String mtripNum = ((PayResp) resp).extData.split(",")[0];
		// The -1 limit keeps trailing empty fields, so extData "A1," yields phone "" rather than
		// too short an array.
		String phone = ((PayResp) resp).extData.split(",", -1)[1];
		
		// 5: WeChat pay command type
		if (resp.getType() == 5) {
			// Code 0 is success and opens the result screen with isSuccess "1".
			if (resp.errCode == 0) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, OrderPayResult.class);
				intent.putExtra("orderNum", mtripNum);
				intent.putExtra("phone", phone);
				intent.putExtra("isSuccess", "1");
				baseStartActivity(intent);
			} else if (resp.errCode == -2){
				Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
			} else {
				// Every code other than 0 and -2 opens the result screen with isSuccess "0". Codes
				// -1, -3, -4 and -5 also show a toast, and other codes show none.
				Intent intent = new Intent(this, OrderPayResult.class);
				intent.putExtra("orderNum", mtripNum);
				intent.putExtra("phone", phone);
				intent.putExtra("isSuccess", "0");
				baseStartActivity(intent);
				if (resp.errCode == -1) {
					Toast.makeText(this, "验证签名失败", Toast.LENGTH_SHORT).show();
				}else if (resp.errCode == -3) {
					Toast.makeText(this, "sent fail", Toast.LENGTH_SHORT).show();
				}else if (resp.errCode == -4) {
					Toast.makeText(this, "auth deny", Toast.LENGTH_SHORT).show();
				}else if (resp.errCode == -5) {
					Toast.makeText(this, "unsurpport", Toast.LENGTH_SHORT).show();
				}
			}
		}
		this.finish();
	}

}
