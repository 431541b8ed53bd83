// Stand-in for com.airport.universalimageloader.AsyncImageLoader, an image loader that can't be
// had: loadDrawable shows the placeholder at once and the image once it is fetched, through the
// xUtils BitmapUtils stand-in. An empty or bad URL, or a failed fetch, keeps the placeholder.
package com.airport.universalimageloader;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

public class AsyncImageLoader {

	private final BitmapUtils bitmaps;

	public AsyncImageLoader(Context context, int placeholderId) {
		bitmaps = new BitmapUtils(context);
		bitmaps.configDefaultLoadingImage(placeholderId);
		bitmaps.configDefaultLoadFailedImage(placeholderId);
	}

	public void loadDrawable(String url, ImageView imageView) {
		bitmaps.display(imageView, url);
	}
}
