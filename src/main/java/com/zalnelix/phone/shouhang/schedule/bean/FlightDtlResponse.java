package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail and preview reply; return prices stay null for a one-way trip.
 */
public class FlightDtlResponse implements Serializable {

	/****************** 最终 价格列表 *********************/
	/** 成人价格 */
	public PriceBean price;
	/** 儿童价格 */
	public PriceBean childPrice;
	
	/** 回程成人价格 */
	public PriceBean returnPrice;
	/** 回程儿童价格 */
	public PriceBean returnChildPrice;

	/****************** 航段信息 *********************/
	/** 航段信息 */
	public List<FlightDtl> flightDtls;

	/****************** 预览 *********************/
	/** 是否需填写居住地 */
	public String isAddResidence;
	/** 总金额 */
	public String totalMoney;
	/** 货币类型 */
	public String currencyType;
	/** T: 预定同意优惠服务 */
	public String acceptPromotion;
	/** T:已闭读协议 */
	public String readAgreement;
	/** 已闭读协议url */
	public String agreement;
	/** 已闭读协议标语 */
	public String terms;
	
	
	
	/** 特惠 经济座 标识uniqueCode*/
	public String uniqueCode;
	/** 如果已选过周末特惠或经济舱政策，返回时,展示相应信息 */
	public String vmsg;

	/**
	 * code and message carry the server's status; check them before reading the other fields.
	 */
	public String code;
	public String message;
}
