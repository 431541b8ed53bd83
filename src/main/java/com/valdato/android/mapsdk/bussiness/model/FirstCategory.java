/*
 * Holds a major category's id and name together with its list of SecondCategory children. The list
 * is stored and returned as the same reference.
 */
package com.valdato.android.mapsdk.bussiness.model;

import java.util.List;

/**
 * 主分类
 * 
 * 
 */
public class FirstCategory {

	private String majCategoryId;
	private String majCategoryName;
	private List<SecondCategory> secondCategories;

	public String getMajCategoryId() {
		return majCategoryId;
	}

	public void setMajCategoryId(String majCategoryId) {
		this.majCategoryId = majCategoryId;
	}

	public String getMajCategoryName() {
		return majCategoryName;
	}

	/**
	 * This returns the id, not the name, so it gives the same value as getMajCategoryId.
	 */
	public String getMajCategory() {
		return majCategoryId;
	}

	public void setMajCategoryName(String majCategoryName) {
		this.majCategoryName = majCategoryName;
	}

	public List<SecondCategory> getSecondCategories() {
		return secondCategories;
	}

	public void setSecondCategories(List<SecondCategory> secondCategories) {
		this.secondCategories = secondCategories;
	}

}
