package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;

/**
 * All amounts are strings, so sums must parse them first.
 */
public class PriceBean implements Serializable {
	/** 货币符号 */
	public String currencyType;
	/** 售价：起飞费+售价 */
	public String salePrice;
	/** 机建燃油：燃油 */
	public String fuelTax;
	/** 机建燃油： 机场建设费 */
	public String airportTax;
	/** 机建燃油： 其他费 */
	public String otherTax;
}
