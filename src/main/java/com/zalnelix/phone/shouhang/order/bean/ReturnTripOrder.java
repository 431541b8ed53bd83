package com.zalnelix.phone.shouhang.order.bean;

import java.io.Serializable;

/**
 * One passenger with the segments of their trip, built by Gson from the "passengers" array.
 */
public class ReturnTripOrder implements Serializable{

	public String mcertType; //证件类型
	public String mcertNo;//证件号码
	public String name;
	public String mTripPassengerCode;//乘客唯一表示 
	public String mpassagerType;//乘客类型： ADT-成人 CHD-儿童 INF — 婴儿
	public String mpassengerSurname;//乘客姓
	public String mtktNum;//机票号
	public ReturnTripOrderSeg[] segs;//航段列表

}
