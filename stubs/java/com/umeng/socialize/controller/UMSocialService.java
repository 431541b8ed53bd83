// Stand-in for Umeng's share SDK service com.umeng.socialize.controller.UMSocialService (not
// served by a registry). There is no share service or share board here: openShare shares nothing,
// so a registered SnsPostListener is never told of a share (nor kept: unregistering drops
// nothing), and the share content set beforehand goes nowhere.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(BaseShareContent media) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
	}
}
