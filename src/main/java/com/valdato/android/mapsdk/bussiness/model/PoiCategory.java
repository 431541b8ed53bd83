/*
 * Holds a POI's primary and secondary category names as set from the category JSON.
 */
package com.valdato.android.mapsdk.bussiness.model;

/**
 * POI的分类，对应JSON的category（primary主分类，sub子分类）
 * 
 * 
 */
public class PoiCategory {

	private String primary;
	private String sub;

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}
}
