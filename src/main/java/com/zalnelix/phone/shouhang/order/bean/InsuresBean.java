/*
 * One insurance entry, filled by Gson from an order's insures array by field name; insureType
 * picks the payout note the list adapter shows.
 */
package com.zalnelix.phone.shouhang.order.bean;

import java.io.Serializable;

public class InsuresBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 保险
	 */
	public String insureType;//投保类型(保险类型ID) 旅行险-1，航延险-2
	public String insureTypeName;//中文投保类型：旅行险、航延险
	public double insurePrice;//保险金额
	public String insureStatus;
	public String insureStatusName;

	public String flightNo;//航班号
	public String passengerName;//保险用途航班的乘机人
}
