/*
 * Serializable paged response: a code, a list of SpecialTkts and the PageInfoBean that describes
 * the page.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialTktsListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public ArrayList<SpecialTkts>specialTkts;
	public PageInfoBean pageInfo;
}
