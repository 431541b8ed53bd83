/*
 * Serializable paging info, with total pages, total records, page size, requested page and current
 * page, all as strings.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class PageInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String totalPage;
	public String totalRecord;
	public String pageSize;
	public String toPage;
	public String curPage;

}
