// Stand-in for Umeng's share SDK class com.umeng.socialize.media.SinaShareContent (not served by a
// registry): share content for Sina Weibo.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
