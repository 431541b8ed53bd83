// Part of the WeChat SDK stand-in (com.tencent.mm.sdk, not served by a registry): the IWXAPI that
// WXAPIFactory makes. It plays an installed WeChat that supports pay but takes no payment: a
// PayReq is answered, as WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity
// with the answer in the intent; the answer is errCode -1 (a failed payment) with the request's
// extData. handleIntent reads such an intent back into a PayResp for the handler.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class StandInWXAPI implements IWXAPI {

	private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_PAY_EXT_DATA = "_wxapi_payresp_extdata";

	private static final int COMMAND_PAY = 5;
	private static final int ERR_PAY_FAILED = -1;

	private final Context context;

	StandInWXAPI(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		return Build.PAY_SUPPORTED_SDK_INT;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return false;
		}
		Intent answer = new Intent();
		answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
		answer.putExtra(EXTRA_COMMAND_TYPE, COMMAND_PAY);
		answer.putExtra(EXTRA_ERR_CODE, ERR_PAY_FAILED);
		answer.putExtra(EXTRA_PAY_EXT_DATA, ((PayReq) req).extData);
		if (!(context instanceof Activity)) {
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(answer);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_PAY) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_PAY_FAILED);
		resp.extData = intent.getStringExtra(EXTRA_PAY_EXT_DATA);
		handler.onResp(resp);
		return true;
	}
}
