// Stand-in for Umeng's share SDK class com.umeng.socialize.bean.SocializeConfig (not served by a
// registry): the share board's settings. No share board is shown by this stand-in (see
// controller.UMSocialService), so removing a platform from it changes nothing.
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
