// Stand-in for Umeng's share SDK enum com.umeng.socialize.bean.SHARE_MEDIA (not served by a
// registry): the platforms a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, QZONE, QQ, SMS, EMAIL, SINA, WEIXIN, WEIXIN_CIRCLE, TENCENT, DOUBAN
}
