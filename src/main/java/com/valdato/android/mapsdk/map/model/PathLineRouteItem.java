/*
 * Public-field record for one step of a route: length, cost time, step number, and names plus char
 * index values for the start and end floor and terminal.
 */
package com.valdato.android.mapsdk.map.model;

/**
 *Description:路径规划线路信息
 * */
public class PathLineRouteItem  {
	public float length;
	
	public float costTime;
	
	public int step;

	public String fromFloor;

	public String fromTerminal;

	public String fromName;

	public String toFloor;
	
	public String toTerminal;
	
	public String toName;
	
	public char fromFloorIndex;
	
	public char fromTerminalIndex;
	
	public char toFloorIndex;
	
	public char toTerminalIndex;
}
