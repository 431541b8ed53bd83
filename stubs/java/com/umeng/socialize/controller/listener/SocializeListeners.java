// Stand-in for Umeng's share SDK class com.umeng.socialize.controller.listener.SocializeListeners
// (not served by a registry): holds the listener of a share's outcome.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	private SocializeListeners() {
	}

	public interface SnsPostListener {
		void onStart();

		/** eCode 200: shared. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
