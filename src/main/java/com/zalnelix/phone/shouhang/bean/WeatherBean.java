/*
 * Serializable holder for one day's weather: two image URLs, temperature, date, wind and a
 * description string.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class WeatherBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String img1Url;
	public String img2Url;
	public String temp;
	public String date;
	public String wind;
	public String weaterDspt;

}
