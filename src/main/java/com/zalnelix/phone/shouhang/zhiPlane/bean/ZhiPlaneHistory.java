package com.zalnelix.phone.shouhang.zhiPlane.bean;

import java.io.Serializable;

/**
 * 智汇航旅历史记录查询  有无验证记录
 */
public class ZhiPlaneHistory implements Serializable{
	/**
	 * Status code as returned with the history record. The code shown here neither reads nor sets
	 * it.
	 */
	public String code;
	//票号
	public String tktNo;
	//验证号
	public String verify;
	//recno
	public String recno;
	//航班号
	public String fligthNum;
	//出发机场	
	public String departAirport;
	//到达机场
	public String arrivalAirport;
	//离港时间
	public String departTime;
	//离港日期
	public String departDate;
	//登机状态
	public String checkinStatus;
	//座位
	public String seatno;
	//乘机人名
	public String firstname;
}
