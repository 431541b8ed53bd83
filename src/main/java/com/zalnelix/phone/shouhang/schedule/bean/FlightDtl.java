package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;

/**
 * Detail of one booked leg; money values live in fare and the TaxType fields, not in plain strings
 * here.
 */
public class FlightDtl implements Serializable {
	/** 起飞机场三字码 */
	public String orgAirp;
	/** 降落机场三字码 */
	public String dstAirp;
	/** 起飞城市 */
	public String orgCity;
	/** 降落城市 */
	public String dstCity;
	/** 起飞机场码 */
	public String orgCode;
	/** 降落机场码 */
	public String dstCode;
	/** 航空公司 */
	public String airline;
	/** 航班号 */
	public String fltNo;
	/** 类型 */
	public String planeStyle;
	/** 舱位代码 */
	public String cabin;
	/** 剩余舱位数 */
	public String cabinNum;
	/** 起飞时间 */
	public String takeoffDateTime;
	/** 到达时间 */
	public String arrivalDateTime;
	/** 舱位类型 */
	public String tripValue;
	/** 餐食 */
	public String meal;
	/** 可用积分 */
	public String points;
	/** 飞行时长 */
	public String flyTime;
	/** 舱位信息 */
	public WsFare fare;
	/** 儿童舱位信息 */
	public WsFare childFare;
	/** 退改签规则 */
	public String refundChgRule;
	/** 机建 */
	public TaxType airportTax;
	/** 燃油 */
	public TaxType fuelTax;
	/** 其他 */
	public TaxType otherTax;
	/** 协议ID */
	public String agreementId;
}
