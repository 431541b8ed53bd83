package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

/**
 * One promoted product as the server sends it; sizes and prices remain strings.
 */
public class IndexProduct implements Serializable{
	private static final long serialVersionUID = 1L;
	/**主键*/
	public int id;
	/**产品名称*/
	public String indexpName;
	public String indexpType; 
	public String linkType;
	/**价格信息*/
	public String indexpPrice;  
	/**
	 * Stored as text, so a sort on it runs in string order, not numeric order.
	 */
	public String indexpSequence;
	/**图片地址*/
	public String imageUrl;
	/**活动开始时间*/
	public String validDate;
	/**活动结束时间*/
	public String invalidDate;
	public String languageFlag;
	/**图片宽度*/
	public String imageWidth;
	/**图片高度*/
	public String imageHeight;
	/**航协代码*/
	public String airlineCode;
	/**币种*/
	public String currencyType;
	/**出发城市*/
	public String depCity;
	/**到达城市*/
	public String arrCity;
	/**开始时间**/
	public String beginDate;
	/**结束时间**/
	public String endDate;
	/**内容链接地址**/
	public String contentUrl;
	public String protocolNum;
	/**小图**/
	public String androidImageUrlSmall;
	/**中图**/
	public String androidImageUrlCenter;
	/**大图**/
	public String androidImageUrlBig;
	/**小图宽**/
	public String androidSmallImageWidth;
	/**小图高**/
	public String androidSmallImageHeight;
	/**大图宽**/
	public String androidBigImageWidth;
	/**大图高**/
	public String androidBigImageHeight;
	
	/**广告**/
	public String advUrl;
	
	
}
