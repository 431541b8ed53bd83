/*
 * Holds a primary and a sub integer code plus a light flag, which stays false unless the
 * three-argument constructor or the one-argument getIsLight overload sets it.
 */
package com.valdato.android.mapsdk.map.model;

/**
 * Description:绘制地图所需的二级结构
 * */
public class Category {
	public Category(int p, int s){
		primary=p;
		sub=s;
	}
	
	public Category(int p, int s,boolean b){
		primary=p;
		sub=s;
		isLight=b;
	}
	
	private int primary;

	private int sub;
	
	private boolean isLight=false;

	public int getPrimary() {
		return primary;
	}

	public void setPrimary(int primary) {
		this.primary = primary;
	}

	public int getSub() {
		return sub;
	}

	public void setSub(int sub) {
		this.sub = sub;
	}
	
	public boolean getIsLight() {
        return isLight;
    }

    public void getIsLight(boolean isLight) {
        this.isLight = isLight;
    }
}
