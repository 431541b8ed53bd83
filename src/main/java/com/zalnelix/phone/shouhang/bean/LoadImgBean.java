/*
 * Serializable holder for one image URL and its width and height, kept as strings.
 */
package com.zalnelix.phone.shouhang.bean;

import java.io.Serializable;

public class LoadImgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageHeight;
	public String imageWidth;
	public String imageUrl;

}
