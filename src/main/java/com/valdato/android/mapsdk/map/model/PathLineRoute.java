package com.valdato.android.mapsdk.map.model;

/**
 * Description:路径规划线路
 * */
public class PathLineRoute {
	/**
	 * Per-segment figures are held in items.
	 */
	public float length; //路线的总长度

	public float waitingTime; //排队时间
	
	public float costTime; //步行耗时
	
	public PathLineRouteItem[] items; //路线信息
}
