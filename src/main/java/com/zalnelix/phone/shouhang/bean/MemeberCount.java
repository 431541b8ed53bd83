/*
 * Serializable response wrapper: message, code and result strings plus an AllCountBean of member
 * counts.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class MemeberCount implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
	public String code;
	public String result;
	public AllCountBean allCountBean;

}
