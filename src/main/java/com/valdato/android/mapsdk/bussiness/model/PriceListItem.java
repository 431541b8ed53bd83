/*
 * One immutable price-table row, pairing a time-slot label with its price, both as strings.
 */
package com.valdato.android.mapsdk.bussiness.model;

import java.io.Serializable;

/**
 * 价格表的一行：时段（如"1-3"小时、"每位"）和价格
 * 
 * 
 */
public class PriceListItem implements Serializable {

	private String time;
	private String price;

	public PriceListItem(String time, String price) {
		this.time = time;
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public String getPrice() {
		return price;
	}
}
