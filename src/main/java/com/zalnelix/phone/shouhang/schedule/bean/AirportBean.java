/*
 * Serializable airport record with its code, city, full name, pinyin, first letter and time-zone
 * data. It can be built empty and filled through its public fields, or built fully through the
 * nine-argument constructor. Every value is a String, including the daylight-saving flag and
 * dates, so nothing is parsed here.
 */
package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;

public class AirportBean implements Serializable {
	/**
	 * A fixed ID keeps serialized forms readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -3537887880595263212L;

	public AirportBean() {
	}

	/**
	 * Copies each argument into the field of matching name, in declaration order.
	 */
	public AirportBean(String airportCode, String airportCity,
			String airportFullName, String airportPinyin,
			String cityNameFirstLetter, String timeZone, String dST,
			String startDST, String endDST) {
		super();
		this.airportCode = airportCode;
		this.airportCity = airportCity;
		this.airportFullName = airportFullName;
		this.airportPinyin = airportPinyin;
		this.cityNameFirstLetter = cityNameFirstLetter;
		this.timeZone = timeZone;
		// The field is upper-case DST, so the lower-case parameter dST can be assigned without
		// this.
		DST = dST;
		this.startDST = startDST;
		this.endDST = endDST;
	}

	/** 机场三字码 */
	public String airportCode;
	/** 机场所在城市中文名 */
	public String airportCity;
	/** 机场中文全称 */
	public String airportFullName;
	/** 机场中文全拼 */
	public String airportPinyin;
	/** 城市中文名拼音首字母 */
	public String cityNameFirstLetter;
	/** 机场所在时区 */
	public String timeZone;
	/** 是否夏令时 */
	public String DST;
	/** 夏令时开始时间 yyyy-MM-dd */
	public String startDST;
	/** 夏令时结束时间 yyyy-MM-dd */
	public String endDST;
}
