/*
 * Parsed order detail: scalar fields hold strings, "" when the key is absent or null, while the
 * contact, flight, passenger and insurance parts must be present for parsing to succeed.
 */
package com.zalnelix.phone.shouhang.order.bean;

import java.io.Serializable;

public class TripOrderDetail implements Serializable{

	/**
	 * 返回的字段
	 */
	public String tripType;//订单类型
	public String mtotalMoney;//订单总额
	public String mmemberId;//会员ID
	public String mcreateDate;//订单创建日期
	public String morderStatus;//订单状态
	public String mpayChannel;//支付渠道

	public String mtotalAirportTax;//表面机建费总和
	public String mtotalTicketPrice;//机票总金额
	public String mtotalPromotion;//优惠数量

	public String mtripNum;//订单号
	public ReturnContactor returnContactor;
	public ReturnTripFlight[] returnTripFlight;
	public ReturnTripPassenger [] returnTripPassenger;
	public InsuresBean[] insures;
	/**
	 * Null when the response has no delivery.
	 */
	public Delivery delivery;
}
