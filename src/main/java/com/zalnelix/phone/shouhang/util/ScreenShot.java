/*
 * Saves what an activity's window shows as a JPEG on external storage, where the share screen
 * picks it up: <external storage>/shouhang/data/share/img/<name>.jpg.
 */
package com.zalnelix.phone.shouhang.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {

	/**
	 * Writes over any existing file with the same name; failures are only printed, and the caller
	 * gets no signal.
	 */
	public static void shoot(Activity activity, String name) {
		View view = activity.getWindow().getDecorView();
		// Before layout the decor view is 0×0, and Bitmap.createBitmap throws for a zero size, so
		// nothing is saved then.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(Environment.getExternalStorageDirectory() + "/shouhang/data/share/img/");
		// The result of mkdirs is ignored. If the folder cannot be made, opening the file below
		// throws FileNotFoundException, which is caught as an IOException.
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name + ".jpg"));
			// JPEG quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Recycling in finally frees the pixels whether or not the write succeeded, so the
			// bitmap cannot be used afterwards.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
