// Stand-in for Umeng's share SDK class com.umeng.socialize.sso.EmailHandler (not served by a registry):
// adds email to the share board. No share board is shown by this stand-in, so there is nothing to
// add it to.
package com.umeng.socialize.sso;

public class EmailHandler {

	public void addToSocialSDK() {
	}
}
