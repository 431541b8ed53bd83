/*
 * Holds one location fix as longitude, latitude and an accuracy radius; each field starts at zero.
 */
package com.valdato.android.mapsdk.map.model;

import java.io.Serializable;

/**
 * 定位结果：经纬度和精度半径 (travels in the "obj" intent extra)
 */
public class BDLocationData implements Serializable {

	private double longitude;
	private double latitude;
	/**
	 * Accuracy radius as handed in by the setter; nothing here converts it.
	 */
	private float radius;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
