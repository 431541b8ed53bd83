/*
 * The WeChat API of this app, registered under the app id the pay requests carry, and the two
 * checks the pay screen makes before paying by WeChat.
 */
package com.zalnelix.phone.shouhang.util;

import android.content.Context;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinUtils {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public IWXAPI api;

	public WeiXinUtils(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	public boolean isWXAppIsInstalled() {
		return api.isWXAppInstalled();
	}

	public boolean isPaySupported() {
		return api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}
}
