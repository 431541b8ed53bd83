/*
 * Serializable response holding a message and an array of IndexProduct entries.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class IndexProductResponse implements Serializable{
	private static final long serialVersionUID = 1L; 
	public String message;
	public IndexProduct[] indexProductList; 
}
