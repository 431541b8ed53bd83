/*
 * Serializable holder for two public strings, a temperature and an image URL.
 */
package com.zalnelix.phone.shouhang.flightDynamic.bean;

import java.io.Serializable;

public class ArrWeather implements Serializable {
	public String temp;
	public String img1Url;

}
