package com.zalnelix.phone.shouhang.zhiPlane.bean;

import java.io.Serializable;

/**
 * 选座位——座位信息
 */
public class Seat implements Serializable{
	
	//座位号
	public String sn;
	//座位属性   (1可选，0和2不可选，3过道)
	public String attr;
}
