package com.zalnelix.phone.shouhang.order.bean;

import java.io.Serializable;

/**
 * Order contact, copied key by key in OrderRequest, where a missing or null key becomes an empty
 * string.
 */
public class ReturnContactor implements Serializable{
	public String id;//联系人ID
	public String memberId;//会员ID
	public String firstname; //联系人名字
	public String surname;//联系人姓
	public String mobile;//联系电话
	public String fixTelphone;//固话
	public String email;//电子邮件
	public String address;//地址
	public String areaCode;//区域编码
}
