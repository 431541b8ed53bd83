/*
 * Serializable holder for one trip product: id, name, title, separate Android and iOS image URLs,
 * state flag, validity dates and a link.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class TripProductBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String productName;
	public String productTitle;
	public String androidImagesUrl;// 商品图片地址
	public String iosImagesUrl;// 商品图片地址
	public String isState;
	public String validDate;  
	public String invalidDate;
	public String newHrefUrl;
	
}
