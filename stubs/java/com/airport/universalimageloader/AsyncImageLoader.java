// Stand-in for com.airport.universalimageloader.AsyncImageLoader, an image loader that can't be
// had: loadDrawable shows the placeholder at once, fetches the image over HTTP off the main thread
// and sets it on the main looper. An empty or bad URL, or a failed fetch, keeps the placeholder.
// Loaded images are kept in memory by URL.
package com.airport.universalimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncImageLoader {

	private static final int TIMEOUT = 15000;

	private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "async-image-loader");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** URL -> decoded image, shared by all loaders. */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);

	/** The URL each ImageView waits for, so a reused view only gets its latest image. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

	private final int placeholderId;
	private final Handler main = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context, int placeholderId) {
		this.placeholderId = placeholderId;
	}

	public void loadDrawable(final String url, final ImageView imageView) {
		synchronized (PENDING) {
			PENDING.put(imageView, url);
		}
		Bitmap cached = TextUtils.isEmpty(url) ? null : CACHE.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholderId);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		LOADERS.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null) {
					return;
				}
				CACHE.put(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						synchronized (PENDING) {
							if (!url.equals(PENDING.get(imageView))) {
								return;
							}
							PENDING.remove(imageView);
						}
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/** The decoded image at url, or null when it can't be fetched or decoded. */
	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (conn.getResponseCode() >= 300) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						bytes.write(buffer, 0, n);
					}
					byte[] data = bytes.toByteArray();
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
