package com.zalnelix.phone.shouhang.order.bean;

import java.io.Serializable;

/**
 * One flight of an order, filled by Gson from "returnTripFlight", so renaming a field drops that
 * value silently.
 */
public class ReturnTripFlight implements Serializable{
	public String id;
	public String mtripNum;//订单号
	public String msegIndex;//航段顺序
	public String changeRule;//改期
	public String cabinClass;//舱位类型
	public String mairLineName;//航空公司名称
	public String mairlineCode;//航空公司代码
	public String mflightNum;//航班号
	public String mplaneModel;//机型
	public String mcabin;//舱位名称
	public String meal;//餐食
	public String mflightTime;//飞行时间
	public String terminal;//起飞航站楼
	public String mdepartureCity;//起飞城市
	public String mdepartureAirport;//起飞机场
	public String mdepartureAirportCode;//起飞机场三字码
	public String marrivalCity;//降落城市
	public String marrivalAirport;//降落城市机场
	public String marrivalAirportCode;//降落机场三字码
	public String mdepartureDate;//起飞日期
	public String mdepartureTime;//起飞时间
	public String marrivalDate;//降落日期
	public String marrivalTime;//降落时间
	public String weekDay;
	public String tripValue;
	public String mfuelTax;//燃油费
	public String maiportTax; //机建费
	public String otherTax; //其它税
	public String tktPrice; //价格

	public String passengerType;//乘客类型：ADT-成人,CHD-儿童,INF-婴儿
	public String baseCabinPrice;//其中票价
	public String passengerTicketNum;//乘机人人数
	public String stayTime;//逗留时间
	public String points;//赠送的积分数量
	public String mflightType;//航班类型（是否经停）
	public String mCabinName;//舱位名称
	public String arriTerminal;//到达航站楼
	

	/**
	 * Child fare fields mirror the adult price fields above; childTktPrice is the sum of face
	 * price, airport tax and fuel tax.
	 */
	public String childBaseCabinPrice; // 机票票面金额
	public String childMaiportTax;//票面机建费
	public String childMfuelTax;//表面燃油费
	public String childOtherTax;//其他税
	public String childTktPrice;//机建+燃油+机票面值 
}
