/*
 * Serializable response with a code, a message and an array of TripProductBean entries.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class TripProductRes implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String message;
	public TripProductBean[] tripProductList;
}
