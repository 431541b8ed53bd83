/*
 * Holds one product inside a merchant's custom block. Most fields are strings copied from JSON,
 * and roomType alone is converted to an int on the way in.
 */
package com.valdato.android.mapsdk.bussiness.model;

/**
 * 商家自定义内容里的产品（如酒店客房）
 * 
 * 
 */
public class Product {

	private String categoryName;
	private String id;
	private String name;
	private String thumb;
	private String text;
	private String originPrice;
	private String price;
	private String room;
	private String bathRoom;
	private String ctId;
	/**
	 * tels is one string. It may hold several numbers, and splitting them is up to the reader.
	 */
	private String tels;
	private int roomType;

	/**
	 * 客房类型，JSON的roomType转成数字；空或不是数字时按0
	 */
	public int getRoomType() {
		return roomType;
	}

	/**
	 * The argument must not be null: trim() runs before parsing, and only NumberFormatException is
	 * caught.
	 */
	public void setRoomType(String roomType) {
		try {
			// trim lets " 2 " parse as 2. "" or "abc" throw NumberFormatException and fall through
			// to 0, so 0 cannot be told apart from a real type 0.
			this.roomType = Integer.parseInt(roomType.trim());
		} catch (NumberFormatException e) {
			this.roomType = 0;
		}
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getId() {
		return id;
	}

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

	public void setText(String text) {
		this.text = text;
	}

	public void setOriginPrice(String originPrice) {
		this.originPrice = originPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getBathRoom() {
		return bathRoom;
	}

	public void setBathRoom(String bathRoom) {
		this.bathRoom = bathRoom;
	}

	public void setCtId(String ctId) {
		this.ctId = ctId;
	}

	public String getTels() {
		return tels;
	}

	public void setTels(String tels) {
		this.tels = tels;
	}
}
