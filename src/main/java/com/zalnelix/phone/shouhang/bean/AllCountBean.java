/*
 * Serializable holder for one member's counts, kept as strings, covering points, passengers,
 * cards, contacts, residences, recipients and orders; MemeberCount carries one.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class AllCountBean implements Serializable{
	private static final long serialVersionUID = 1L;
	//可用积分数
	public String totalPoint;
	//乘机人数
	public String  passengerCount;
	//卡数（信用卡）
	public String creditcardCount;
	//经常联系人数
	public String contactorCount;
	//常住地数（常旅客）
	public String juzhudiCount;
	//收件人数
	public String consigneeCount;
	public String orderCount;

}
