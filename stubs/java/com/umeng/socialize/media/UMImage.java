// Stand-in for Umeng's share SDK class com.umeng.socialize.media.UMImage (not served by a
// registry): an image to share (the bitmap may be null).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, Bitmap bitmap) {
	}
}
