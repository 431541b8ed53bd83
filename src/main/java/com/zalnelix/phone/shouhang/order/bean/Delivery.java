/*
 * Recipient details for an order's delivery; type starts as "0" until parsing overwrites it.
 */
package com.zalnelix.phone.shouhang.order.bean;

import java.io.Serializable;

public class Delivery  implements Serializable {
	public String type="0";
	public String zipCode;
	public String name;
	public String mobileNo;
	public String deliveryAddress;
	
}
