// Stand-in for Umeng's update interface com.umeng.update.UmengUpdateListener (not served by a
// registry): receives the result of an update check (status 0: an update, 1: none).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
