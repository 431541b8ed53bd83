package com.zalnelix.phone.shouhang.zhiPlane.bean;

import java.io.Serializable;

/**
 * 航段信息
 */
public class SeatSegment implements Serializable{
	//航段号
	public String segIndex;
	//票号
	public String tktNo;
	//乘机人姓名
	public String psgName;
	//乘机人类型
	public String psgType;
	//航空公司代码
	public String airline;
	//起飞机场
	public String orgAirp;
	//起飞机场三字码
	public String orgAirpCode	;
	//起飞所在城市
	public String orgCity	;
	//降落机场
	public String dstAirp;
	//降落城市
	public String dstCity;
	//起飞日期
	public String takeoffDate;
	//起飞时间
	public String takeoffTime;
	//cabin
	public String cabin;
	//航班号
	public String flightNo;
	//票号状态
	public String ticketStatus;
}
