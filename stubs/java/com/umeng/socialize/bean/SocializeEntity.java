// Stand-in for Umeng's share SDK class com.umeng.socialize.bean.SocializeEntity (not served by a
// registry): the shared entity handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {

	private SocializeEntity() {
	}
}
