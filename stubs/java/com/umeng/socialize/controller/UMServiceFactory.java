// Stand-in for Umeng's share SDK class com.umeng.socialize.controller.UMServiceFactory (not
// served by a registry): hands out the share service (see UMSocialService).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {

	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
