// Stand-in for Umeng's share SDK class com.umeng.socialize.weixin.controller.UMWXHandler (not
// served by a registry): adds WeChat (or WeChat Moments) to the share board. No share board is
// shown by this stand-in, so there is nothing to add it to.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String contentUrl) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
