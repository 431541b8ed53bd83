/*
 * Serializable tax amounts per adult, child and infant in one currency, kept as strings.
 */
package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;

public class TaxType implements Serializable {
	/** 货币类型*/
	public String currencyCode;
	/** 成人*/
	public String adult;
	/** 儿童*/
	public String child;
	/** 婴儿*/
	public String infant;
}
