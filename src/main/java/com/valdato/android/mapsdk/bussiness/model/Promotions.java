/*
 * Collects promotions across pages: the server's total count, the current page and page size, and
 * a growing list of the pages loaded so far. Comparing getLength with getCount tells whether more
 * pages remain.
 */
package com.valdato.android.mapsdk.bussiness.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠信息列表：总数、页码、每页条数，和已经载入的各页优惠
 * 
 * 
 */
public class Promotions {

	/** 服务器上的优惠总数 */
	private int count;
	private String page;
	private String size;
	private List<Promote> promotes = new ArrayList<Promote>();

	public int getCount() {
		return count;
	}

	public void setCount(String count) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric input. The
		// exception reaches the caller, and count keeps its old value.
		this.count = Integer.parseInt(count);
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public List<Promote> getPromotes() {
		return promotes;
	}

	/**
	 * 追加一页优惠
	 */
	public void addPromotes(ArrayList<Promote> promotes) {
		// Appends without removing duplicates, so loading the same page twice lists its promotions
		// twice.
		this.promotes.addAll(promotes);
	}

	/**
	 * 已经载入的优惠条数
	 */
	public int getLength() {
		return promotes.size();
	}
}
