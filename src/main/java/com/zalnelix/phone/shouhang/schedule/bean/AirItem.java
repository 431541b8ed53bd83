/*
 * Serializable holder for one priced itinerary: route cities, total price and currency, times, an
 * item key, and its ordered AirSegment legs.
 */
package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class AirItem implements Serializable {

	public String orgCity;
	public String dstCity;
	public String totalPrice;
	public String takeoffDateTime;
	public String arrivalDateTime;
	public String itemKey;
	public String currencyType;
	/** 仓位列表显示时, 仓位列表展开控制 */
	public boolean isShowCabin = false;
	/** 航段信息列表 */
	public List<AirSegment> airSegments;
}
