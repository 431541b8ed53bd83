/*
 * Mutable record of one touch gesture; the second point starts at (0, 0) when unset.
 */
package com.valdato.android.mapsdk.map.model;

/**
 * 用于存放手势数据的数据结构
 * */
public class Gesture {
	
	public int uid;
	
	public short numberOfTouches;
	
	public int state;
	
	public int actionType;
	
	public float x1,y1;
	
	public float x2 = 0.0f,y2 = 0.0f;
	
}
