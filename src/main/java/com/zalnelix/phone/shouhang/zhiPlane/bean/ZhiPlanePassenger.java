package com.zalnelix.phone.shouhang.zhiPlane.bean;

import java.io.Serializable;

/**
 * 智汇航旅需要的乘机人信息
 */
public class ZhiPlanePassenger  implements Serializable{
	
	//姓名
	public String name;
	//证件号
	public String certNo;
	//票号
	public String tktNo;
	//登机牌号
	public String bordingNo;
	//登机口
	public String gateNo;
	//座位号
	public String seatNo;
	//验证码
	public String checkCode;
	//ReCNo
	public String recNo;
	//验证号
	public String verifyNo;
	//cabin
	public String cabin;
	//二维码图片地址
	public String qrCodeUrl;
}
