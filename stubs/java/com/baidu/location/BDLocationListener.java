// Stand-in for Baidu's location SDK interface com.baidu.location.BDLocationListener (not served
// by a registry): receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
