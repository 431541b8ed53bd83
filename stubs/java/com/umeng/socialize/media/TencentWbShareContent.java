// Stand-in for Umeng's share SDK class com.umeng.socialize.media.TencentWbShareContent (not served by a
// registry): share content for Tencent Weibo.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
