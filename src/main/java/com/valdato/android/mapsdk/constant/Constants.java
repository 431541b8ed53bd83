/*
 * Holds fixed loading flags and the UTF-8 encoding name, plus a shared mutable terminal list that
 * stays null until assigned.
 */
package com.valdato.android.mapsdk.constant;

import com.valdato.android.mapsdk.map.localMap.model.TerminalData;

import java.util.ArrayList;

public class Constants {
	public static final boolean AUTO_CHECK_MAPVERSION = true;
	public static final boolean INIT_LOAD_FROM_REMOTE = true;
	public static final String ENCODING = "UTF-8";
	public static ArrayList<TerminalData> terminalData;
}
