/*
 * Holds storage paths under the external storage root, which is read once at class load and
 * defaults to a fixed folder name. init rebases every path on a folder named after the given
 * package, so it must run before the paths are read for the change to apply.
 */
package com.valdato.android.mapsdk.constant;

import android.os.Environment;

public class Dirs {
	public static final String SD_CADR_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
    public static String AIRPORT_ROOT = SD_CADR_ROOT+"/PalmIndoorMap";
    public static String LOCAL_MAP_BASE_DIR = AIRPORT_ROOT+"/localMap";
    public static String CACHE_DIR = AIRPORT_ROOT+"/AirportCache";

    /**
     * These two paths are relative to the storage root, not absolute.
     */
    public static String CACHE = "PalmIndoorMap/AirportCache";
    public static String AIRPORT = "PalmIndoorMap";
    public static String CONFIG_JSON = AIRPORT_ROOT+"/config.json";
    public static String CATEGORIES = AIRPORT_ROOT+"/category.json";

	public static void init(String packageName) {
        AIRPORT_ROOT = SD_CADR_ROOT + "/" + packageName;
        LOCAL_MAP_BASE_DIR = AIRPORT_ROOT + "/localMap";
        CACHE_DIR = AIRPORT_ROOT + "/AirportCache";

        CACHE = packageName + "/AirportCache";
        AIRPORT = packageName;
        CONFIG_JSON = AIRPORT_ROOT + "/config.json";
        CATEGORIES = AIRPORT_ROOT + "/category.json";
	}
}
