package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;

/** 商品展示列表返回的商品为返回程 */
public class KeyBean implements Serializable {
	/** 去程航班key */
	public String itemKey;
	/** 去程仓位key */
	public String cabinKey;
}
