package com.zalnelix.phone.shouhang.order.bean;

import java.io.Serializable;

/**
 * Passenger of an order filled by Gson; a key absent from the JSON leaves its field null.
 */
public class ReturnTripPassenger implements Serializable{
	public String id = null;//字段id
	public String mtktNum = null;//机票号
	public String mpassengerFirstname = null; //乘客名字
	public String mpassengerSurname = null;//乘客姓氏
	public String mpassengerName = null;//乘客姓名
	public String mcertType = null;//证件类型
	public String mcertTypeName = null;//证件类型
	public String mcertNo = null;//证件号码
	public String mpassagerType = null;//乘客类型： ADT-成人 CHD-儿童 INF — 婴儿
	public String mtotalPromotion = null;//优惠信息
}
