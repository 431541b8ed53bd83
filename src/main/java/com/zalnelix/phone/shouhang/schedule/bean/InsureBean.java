/*
 * Serializable insurance product option; insurePrice is a double, while the other fields are text.
 */
package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;

/** 保险 */
public class InsureBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String insureType;
	public String insureName;
	public double insurePrice;
	public String conditionType;
}
