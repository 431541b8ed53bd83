/*
 * Serializable flight search result with outbound and return AirItem lists, a list uniqueCode, a
 * hint message, and the reply code.
 */
package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class FlightListResponse implements Serializable {

	/** 去程航班价格列表 */
	public List<AirItem> airItems;
	/** 返程航班价格列表 */
	public List<AirItem> returnAirItems;
	/** 列表code */
	public String uniqueCode;
	/** 提示信息 */
	public String vmsg;

	public String code;
	public String message;
}
