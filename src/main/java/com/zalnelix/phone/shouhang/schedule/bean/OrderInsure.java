/*
 * Serializable record tying one insurance type to a passenger, by name, on a flight number.
 */
package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;

/** 订单保险 */
public class OrderInsure implements Serializable {
	private static final long serialVersionUID = 1L;
	public String flightNo;
	public String passengerName;
	public String insureType;
}
