// Stand-in for Baidu's location SDK class com.baidu.location.LocationClientOption (not served by
// a registry): the settings of a LocationClient. Of them, this stand-in acts on the GPS switch and
// the scan span; address type, coordinate type and the cache switch have no effect on it.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	/** Interval of repeated fixes in ms; below 1000 only one fix per request is made. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}
}
