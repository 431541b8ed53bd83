/*
 * Plain holder for one POI list entry. Each item carries the page numbers of the response it came
 * from, plus its category and a TheLocation, all filled through setters with no parsing of its
 * own.
 */
package com.valdato.android.mapsdk.bussiness.model;

/**
 * POI列表中的一项，带着所在页的分页信息
 * 
 * 
 */
public class PoiData {

	/**
	 * The total, size and index of the page are kept as raw strings, so callers convert them
	 * before doing any arithmetic.
	 */
	private String pageTotal;
	private String pageSize;
	private String pageIndex;
	private String id;
	private String icon;
	private String title;
	private String area;
	/**
	 * The star rating is kept as the server's text, not as a number.
	 */
	private String numStar;
	private String promotion;
	private String thumb;
	/**
	 * category and location are whole objects, set by reference rather than copied.
	 */
	private PoiCategory category;
	private TheLocation location;

	public void setPageTotal(String pageTotal) {
		this.pageTotal = pageTotal;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getNumStar() {
		return numStar;
	}

	public void setNumStar(String numStar) {
		this.numStar = numStar;
	}

	public String getPromotion() {
		return promotion;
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

	public void setCategory(PoiCategory category) {
		this.category = category;
	}

	public TheLocation getLocation() {
		return location;
	}

	public void setLocation(TheLocation location) {
		this.location = location;
	}
}
