/*
 * Holds a merchant's custom block: an action label and products grouped into nested lists, each
 * inner list being one group.
 */
package com.valdato.android.mapsdk.bussiness.model;

import java.util.List;

/**
 * 商家的自定义内容（如酒店客房），按组存放产品
 * 
 * 
 */
public class Custom {

	private String actionText;
	private List<List<Product>> products;

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public void setProducts(List<List<Product>> products) {
		this.products = products;
	}
}
