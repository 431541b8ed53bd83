/*
 * Holds one POI's details, filled through setters: its name, images, rating, comment count,
 * coordinates, a Business block and a Custom block. Every scalar is kept as the server's string.
 */
package com.valdato.android.mapsdk.bussiness.model;

/**
 * POI详情
 * 
 * 
 */
public class PoiDetail {

	private String id;
	private String name;
	private String thumb;
	private String numStar;
	/**
	 * The comment count is text. Code that compares it with CommentDatas.getSize must parse it
	 * first.
	 */
	private String numComment;
	private String promotion;
	private String note;
	private String ptId;
	/**
	 * images is one string, not a list.
	 */
	private String images;
	/**
	 * Longitude and latitude stay as strings, so converting them to numbers for map use is up to
	 * the reader.
	 */
	private String longitude;
	private String latitude;
	/**
	 * business is exposed through a getter, while cus can only be set.
	 */
	private Business business;
	private Custom cus;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getNumStar() {
		return numStar;
	}

	public void setNumStar(String numStar) {
		this.numStar = numStar;
	}

	public String getNumComment() {
		return numComment;
	}

	public void setNumComment(String numComment) {
		this.numComment = numComment;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPtId() {
		return ptId;
	}

	public void setPtId(String ptId) {
		this.ptId = ptId;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public Business getBusiness() {
		return business;
	}

	public void setBusiness(Business business) {
		this.business = business;
	}

	public void setCus(Custom cus) {
		this.cus = cus;
	}
}
