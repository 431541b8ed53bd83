// Stand-in for Umeng's share SDK class com.umeng.socialize.weixin.view.WXCallbackActivity (not
// served by a registry): the screen WeChat opens to report a share back. No share is made through
// the stand-ins, so there is no answer to hand on and the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
