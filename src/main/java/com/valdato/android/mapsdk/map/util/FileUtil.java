package com.valdato.android.mapsdk.map.util;

import com.valdato.android.mapsdk.constant.Dirs;

import java.io.File;

public class FileUtil {

	/**
	 * Folder of the map engine's POI icons and style (MapLocation.getMapStylePath; MapView hands it
	 * to GL2JNILib.setPath).
	 */
	public static String POI_Path = Dirs.AIRPORT_ROOT + "/poi/";

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Deletes a folder with everything in it, or a single file.
	 */
	public static void deleteFolder(String path) {
		deleteRecursively(new File(path));
	}

	private static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}
}
