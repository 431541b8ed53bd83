package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;

/**
 * Fare data kept as strings; salePrice may differ from price through discount.
 */
public class WsFare implements Serializable {
	public String ei;
	/** 舱位等级 */
	public String index;
	/** base cabin: required */
	public String baseCabin;
	/** currencytype:货币类型 */
	public String currencyType;
	/** price base */
	public String price;
	/** sale price:售价 */
	public String salePrice;
	/** 折扣 */
	public String discount;
	/** 是否用作 升舱 */
	public String upgradable;
	public String pmPrice;
	/** 是否可退改签 */
	public String refundable;
	public String apiIndex;
	/** 舱位可变次数 */
	public String canChangeTimes;
}
