/*
 * Serializable holder for one special-fare ticket: prices, route names and codes, dates, flight,
 * currency and an image with its size.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class SpecialTkts implements Serializable {
	private static final long serialVersionUID = 1L;
	public String etprice;
	public String departureDate;
	public String specialPrice;
	public String departure;
	public String arrival;
	public String departureCode;
	public String currencyType;
	public String imgWidth;
	public String flightNo;
	public String airlinesCode;
	public String arrivalCode;
	public String imgUrl;
	public String imgHeight;
	public String departureEndDate;

}
