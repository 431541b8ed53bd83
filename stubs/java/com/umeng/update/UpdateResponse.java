// Stand-in for Umeng's update class com.umeng.update.UpdateResponse (not served by a registry):
// the description of an available update, handed on to UmengUpdateAgent.showUpdateDialog. The
// stand-in never finds an update, so none is made.
package com.umeng.update;

public class UpdateResponse {

	private UpdateResponse() {
	}
}
