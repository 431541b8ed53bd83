// Stand-in for Umeng's share SDK class com.umeng.socialize.sso.SmsHandler (not served by a registry):
// adds SMS to the share board. No share board is shown by this stand-in, so there is nothing to
// add it to.
package com.umeng.socialize.sso;

public class SmsHandler {

	public void addToSocialSDK() {
	}
}
