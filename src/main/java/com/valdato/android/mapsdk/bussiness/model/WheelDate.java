/*
 * Pairs a date string with a display label for it. Both values are set through the two-argument
 * constructor or the setters, and neither is parsed or formatted.
 */
package com.valdato.android.mapsdk.bussiness.model;

/**
 * 日期信息
 * 
 * 
 */
public class WheelDate {

	/** 日期字符串 */
	private String dateStr;
	/** 明天,后天.. */
	private String dateChinese;

	public WheelDate() {

	}

	public WheelDate(String dateStr, String dateChinese) {
		super();
		this.dateStr = dateStr;
		this.dateChinese = dateChinese;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getDateChinese() {
		return dateChinese;
	}

	public void setDateChinese(String dateChinese) {
		this.dateChinese = dateChinese;
	}
}
