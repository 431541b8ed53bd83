package com.zalnelix.phone.shouhang.order.bean;

import java.io.Serializable;

/**
 * A single flight segment of a passenger, filled by Gson by field name.
 */
public class ReturnTripOrderSeg implements Serializable{
    public String isChange;//是否允许改签
    public String isRefund;//是否允许退票
	public String segIndex;//行程的第几段

    public String planeModel;//机型名称
	public String flightCode; //航空公司代码
	public String flightType;
	public String seatClass;//服务等级
	public String chgRule;//改收，退票规则
	
	public String flightNum;//航班号
	public String cabin;//舱位代码
	public String depCity; //起飞城市
	public String depAir;//起飞机场名称
	public String depAirCode;//起飞机场三字码
	public String arriCity;//降落城市
	public String arriAir;//降落机场名称
	public String arriAirCode; //降落机场三字码
	public String takeoffDate;//起飞日期
	public String takeoffTime;//起飞时间
	public String arriDate;//降落日期
	public String arriTime;//降落时间
	public String pnr;
	public String segStatus; //航段状态名称
	public String segStatusInt; //航段状态
	public String mtktNum;//机票号
	public String tktPrice;//机票总金额
	public String airportTax;//机建
	public String fuelTax;//燃油
	public String otherTax;//其他税
	public String insurePrice;
    public String currencyType;//币种
    /**
     * Stays false unless the JSON carries isCancel, since Gson keeps the initializer only when the
     * key is absent.
     */
    public boolean isCancel = false;
}
