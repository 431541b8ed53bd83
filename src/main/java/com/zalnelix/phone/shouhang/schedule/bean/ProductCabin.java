package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Cabin offer inside a segment; returnKeys pairs this outbound cabin with return options by item
 * and cabin key.
 */
public class ProductCabin implements Serializable {

	/** 仓位索引 */
	public String index;
	/** 协议代码 */
	public String agreementId;
	/** 是否有经济舱特殊政策 */
	public String isSpecial;
	/** 是否事组合舱位 */
	public String isComb;
	/** 唯一code */
	public String uniqueCode;
	/** 仓位等级 */
	public String cabin;
	/** 剩余座位数 */
	public String cabinNum;
	/** 剩余座位数显示, eg : "9+" "4" */
	public String cabinNumStr;
	/** 展示 + 仓位座号 */
	public String description;
	/** 售价 */
	public String salePrice;
	/** 价格 */
	public WsFare wsFare;

	/** 回程仓位列表 */
	public List<KeyBean> returnKeys;
}
