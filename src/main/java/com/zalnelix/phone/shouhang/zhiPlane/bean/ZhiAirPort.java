package com.zalnelix.phone.shouhang.zhiPlane.bean;

import java.io.Serializable;

/**
 * 国内外数据城市机场字典
 */
public class ZhiAirPort implements Serializable{
	//首字母
	public String firstChar;
	//城市
	public String city;
	//机场名
	public String airportName;
	//机场所在城市的简拼
	public String pinYing;
	//机场码
	public String airportSZM;
	//机场码所在城市简拼
	public String applyAirPort;
	//机场拼音
	public String airportPinYin;
}
