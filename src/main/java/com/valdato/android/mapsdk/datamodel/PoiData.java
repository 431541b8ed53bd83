/*
 * Plain holder for point-of-interest fields, with a nested primary and sub category pair.
 */
package com.valdato.android.mapsdk.datamodel;

public class PoiData {
	String thumb;
	String promotion;
	private String id;
	private int numstar;
	PoiCategory category;
	String icon;
	String areaStr;
	String title;

	class PoiCategory {
		Integer primary;
		Integer sub;
	}

}
