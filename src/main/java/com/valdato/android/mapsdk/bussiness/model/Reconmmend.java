/*
 * Holds one merchant recommended on the guide home page: id, display fields and a TheLocation, all
 * set one by one from the recommends JSON.
 */
package com.valdato.android.mapsdk.bussiness.model;

/**
 * 攻略首页推荐的商家，对应JSON的recommends
 * 
 * 
 */
public class Reconmmend {

	private String id;
	private String icon;
	/**
	 * level is stored but has no getter.
	 */
	private String level;
	private String area;
	private String numStar;
	private String promotion;
	private String thumb;
	private String title;
	/**
	 * location is held by reference. Changes made through getLocation show up in this object.
	 */
	private TheLocation location;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setNumStar(String numStar) {
		this.numStar = numStar;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public TheLocation getLocation() {
		return location;
	}

	public void setLocation(TheLocation location) {
		this.location = location;
	}
}
