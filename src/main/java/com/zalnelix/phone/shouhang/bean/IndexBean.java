/*
 * Serializable holder for the index response: a code and count, a load image, the next flight,
 * special-ticket and weather lists, and paging info.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String count;
	public LoadImgBean loadImg;
	public IndexFlightBean flight;
	public ArrayList<SpecialTkts> specialTkts;
	public ArrayList<WeatherBean> wtList;
	public PageInfoBean pageInfo;

}
