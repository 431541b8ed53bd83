package com.zalnelix.phone.shouhang.zhiPlane.bean;

import java.io.Serializable;

/**
 * 智汇航旅查询登机信息的航段信息
 */
public class ZhiStroke  implements Serializable{
	//航段号
	public String segIndex;
	//票号
	public String tktNo;
	//乘机人名
	public String psgName;
	//乘机人类型
	public String psgType;
	//航空公司代码
	public String airline;
	//航班号
	public String flightNo;
	//出发机场
	public String orgAirp;
	//出发机场代码
	public String orgAirpCode;
	//出发城市
	public String orgCity;
	//到达机场
	public String dstAirp;
	//到达城市
	public String dstCity;
	//cabin
	public String cabin;
	//起飞日期
	public String takeoffDate;
	//起飞时间
	public String takeoffTime;
	//票号状态
	public String ticketStatus;
}
