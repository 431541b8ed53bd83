// Stand-in for Umeng's share SDK class com.umeng.socialize.media.BaseShareContent (not served by
// a registry): the text and image to share to one platform. Nothing is shared by this stand-in
// (see controller.UMSocialService), so they are not kept.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	public void setShareContent(String content) {
	}

	public void setShareImage(UMImage image) {
	}
}
