/*
 * Unpacks a zip archive into a folder, checking where each entry would land before writing it.
 */
package com.valdato.android.mapsdk.map.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Extracts every entry of the zip under folderPath (created when missing), keeping the
	 * entries' relative paths. An entry whose path leads outside folderPath is refused.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// A separator is appended so that a sibling such as "maps2" does not pass as inside
		// "maps".
		String base = folder.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				// An entry such as "../x" resolves outside the folder and aborts the whole
				// extraction, leaving entries already written in place.
				if (!target.getCanonicalPath().startsWith(base)) {
					throw new ZipException("entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A file can come before any entry for its folder, so its parent folders are
				// created here.
				target.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			// The archive is closed even when an entry fails or is refused.
			zf.close();
		}
	}
}
