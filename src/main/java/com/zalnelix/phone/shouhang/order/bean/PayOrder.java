/*
 * A serializable bean of ten string fields of a pay order. Nine of them have a getter and a
 * setter; the signature has only a setter. BaseHelper.sortParam reads the nine through their
 * getters to build the string to sign. BaseHelper.toJSONString passes the whole object to Gson,
 * which reads fields directly, so the signature goes into the pay content too.
 */
package com.zalnelix.phone.shouhang.order.bean;

import java.io.Serializable;

/**
 * LianLian pay order: the fields of the lianlianSignature reply plus the signature. The field
 * names are the keys of the pay content (BaseHelper.toJSONString, BaseHelper.sortParam).
 */
public class PayOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private String busi_partner;
	private String no_order;
	private String dt_order;
	private String name_goods;
	private String notify_url;
	private String sign_type;
	private String money_order;
	private String risk_item;
	private String oid_partner;
	/**
	 * Set after the other fields are signed, since sortParam leaves it out of the signed string; a
	 * getter here would not change what Gson writes.
	 */
	private String sign;

	public String getBusi_partner() {
		return busi_partner;
	}

	public void setBusi_partner(String busi_partner) {
		this.busi_partner = busi_partner;
	}

	public String getNo_order() {
		return no_order;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public String getDt_order() {
		return dt_order;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public String getName_goods() {
		return name_goods;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getMoney_order() {
		return money_order;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public String getRisk_item() {
		return risk_item;
	}

	public void setRisk_item(String risk_item) {
		this.risk_item = risk_item;
	}

	public String getOid_partner() {
		return oid_partner;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
