// Stand-in for Umeng's share SDK class com.umeng.socialize.media.DoubanShareContent (not served by a
// registry): share content for Douban.
package com.umeng.socialize.media;

public class DoubanShareContent extends BaseShareContent {
}
