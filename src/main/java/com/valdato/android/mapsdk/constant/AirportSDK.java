/*
 * Holds a fixed SDK version string and two mutable static credential fields.
 */
package com.valdato.android.mapsdk.constant;

public class AirportSDK {
	public static final String SDK_VERSION = "1.0";
	public static String APP_ID = "";
	public static String APP_KEY = "";
}
