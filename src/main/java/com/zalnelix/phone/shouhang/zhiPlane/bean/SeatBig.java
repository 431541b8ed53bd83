/*
 * Serializable seat-map reply: flight segment, ticket, seat image, rows of seats, and the seat
 * number chosen on screen.
 */
package com.zalnelix.phone.shouhang.zhiPlane.bean;

import java.io.Serializable;

/**
 * 选座位
 */
public class SeatBig implements Serializable{
	public String uniqueCode;
	public String sn;
	//航段信息
	public SeatSegment segment;
	//票号
	public String tktNum;
	//乘机人姓名
	public String psgNames;
	//座位图
	public String seatImg;
	//座位信息
	public Seats[] seats;
}
