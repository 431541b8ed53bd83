package com.valdato.android.mapsdk.map.model;

/**
 * Description: 地图位图信息
 */
public class BitmapInfo {

	/**
	 * sizes[0-1]: 地图尺寸信息，第一个数为地图宽度，第二个数为地图长度，单位像素
	 */
	public int[] sizes ;

	/**
	 * 地图像素点数据，整张地图的信息，从左至右从上至下
	 */
	public int[] pixels;
}
