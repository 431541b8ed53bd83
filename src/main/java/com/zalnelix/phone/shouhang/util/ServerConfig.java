/*
 * Root of the airline service that UrlString, schedule.bean.Constants and URLConfig put in front
 * of their paths. The root comes from the Java system property "shouhang.server" (scheme, host
 * and port, e.g. "http://localhost:8080"); without it the service on this machine is used. The
 * URL classes copy the root when they load, so the property must be set before that.
 * info holds this app's package info; WelcomeActivity replaces it with the installed one, and
 * until then it carries the manifest's version name so the URLs can be built on any screen.
 */
package com.zalnelix.phone.shouhang.util;

import android.content.pm.PackageInfo;

public class ServerConfig {

	private static final String ROOT = System.getProperty("shouhang.server", "http://localhost:8080");

	/** The scheme part of the root, e.g. "http://". */
	public static String ROOT_SERVER_URL_HEAD = ROOT.substring(0, ROOT.indexOf("://") + 3);

	/** Host and port of the root, e.g. "localhost:8080". */
	public static String ROOT_SERVER_URL = ROOT.substring(ROOT.indexOf("://") + 3);

	public static PackageInfo info = new PackageInfo();

	static {
		info.versionName = "1.0";
	}
}
