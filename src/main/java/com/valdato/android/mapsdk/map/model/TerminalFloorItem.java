/*
 * Holds a cell's name, alias and floor number; every field starts null.
 */
package com.valdato.android.mapsdk.map.model;

/**
 * 航站楼/楼层选择网格的一格：名称、别名和楼层序号
 */
public class TerminalFloorItem {

	private String name;
	private String alias;
	/**
	 * The floor number is kept as text.
	 */
	private String no;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}
}
