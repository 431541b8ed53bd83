package com.zalnelix.phone.shouhang.zhiPlane.bean;

import java.io.Serializable;

/**
 * 选座位返回的其它信息
 */
public class OtherInfo implements Serializable{
	
	//航段信息
	public SeatSegment segment;
	//登机需要的信息
	public ZhiPlanePassenger[] passenger;
}
