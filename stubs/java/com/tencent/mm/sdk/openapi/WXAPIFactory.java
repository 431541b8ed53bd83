// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not served by a
// registry): makes the API of a WeChat stand-in that takes no payment (see StandInWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}
}
