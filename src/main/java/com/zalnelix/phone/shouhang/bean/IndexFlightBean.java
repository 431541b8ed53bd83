/*
 * Serializable holder for a flight number and two day differences, kept as strings; IndexBean
 * carries one.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class IndexFlightBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String checkInDateDiff;
	public String flightNo;
	public String dateDiff;

}
