package com.valdato.android.mapsdk.map.model;

/**
 *Description:路线信息
 * */
public class RouteNode {

	public String floorName; //楼层名称

	/**
	 * Coordinates are doubles, unlike the string coordinates in TerminalData.
	 */
	public double longitude; //经度

	public double latitude; //纬度

	public String name; //点名称

	public String terminalName; //航站楼
}
