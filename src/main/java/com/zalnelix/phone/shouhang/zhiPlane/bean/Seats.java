package com.zalnelix.phone.shouhang.zhiPlane.bean;

import java.io.Serializable;

/**
 * 座位图详细信息
 */
public class Seats implements Serializable{
	//排号
	public String rn;
	//座位
	public Seat[] seat;
}
