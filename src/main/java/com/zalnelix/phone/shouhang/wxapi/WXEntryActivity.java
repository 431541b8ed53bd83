/*
 * Adds no code of its own; all WeChat callback handling comes from the inherited Umeng
 * WXCallbackActivity.
 */
package com.zalnelix.phone.shouhang.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
