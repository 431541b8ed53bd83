// Stand-in for Umeng's share SDK enum com.umeng.socialize.bean.RequestType (not served by a
// registry).
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
