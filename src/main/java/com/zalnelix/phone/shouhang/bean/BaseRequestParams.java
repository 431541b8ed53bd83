/*
 * Extends xUtils RequestParams so that a request can start out with a fixed set of auth.* body
 * fields for channel, device, language and versions.
 */
package com.zalnelix.phone.shouhang.bean;

import android.content.Context;
import android.os.Build;

import com.lidroid.xutils.http.client.RequestParams;
import com.zalnelix.phone.shouhang.util.ServerConfig;

public class BaseRequestParams extends RequestParams {

	/**
	 * Leaves the body empty, with no auth fields added.
	 */
	public BaseRequestParams() {
		super();
	}

	/**
	 * Adds seven body fields; the app version is read from ServerConfig.info, so that must be set
	 * before this runs.
	 */
	public BaseRequestParams(Context mContext) {
		super();
		this.addBodyParameter("auth.channelCode", "1002");
		this.addBodyParameter("auth.channelUser", "CHANNEL_USER_PLACEHOLDER");
		this.addBodyParameter("auth.channelPwd", "CHANNEL_PWD_PLACEHOLDER");
		this.addBodyParameter("auth.device", "Android");
		this.addBodyParameter("auth.language", "CN");
		this.addBodyParameter("auth.osVersion", Build.VERSION.RELEASE);
        this.addBodyParameter("auth.appVersion", ServerConfig.info.versionName);
	}

}
