// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (no registry serves xUtils): shows an
// image from a URL in an ImageView. The loading image shows at once; the image is fetched and
// decoded off the main thread and set on the main looper (the failed image when that fails).
// Images are kept in a memory cache while it is enabled; there is no disk cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.animation.Animation;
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

public class BitmapUtils {

	private static final int TIMEOUT = 15000;

	private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xutils-bitmap");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** URL -> decoded image, shared by all instances. */
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(32);

	/** The URL each ImageView waits for, so a reused view only gets its latest image. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean memoryCacheEnabled = true;
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private Animation loadAnimation;

	public BitmapUtils(Context context) {
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	/** There is no disk cache in this stand-in; images are fetched again once out of memory. */
	public void configDiskCacheEnabled(boolean enabled) {
	}

	public void configDefaultImageLoadAnimation(Animation animation) {
		loadAnimation = animation;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void display(final ImageView view, final String url) {
		synchronized (PENDING) {
			PENDING.put(view, url);
		}
		if (TextUtils.isEmpty(url)) {
			showFailed(view);
			return;
		}
		Bitmap cached = memoryCacheEnabled ? MEMORY_CACHE.get(url) : null;
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		LOADERS.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, options);
				main.post(new Runnable() {
					@Override
					public void run() {
						synchronized (PENDING) {
							if (!url.equals(PENDING.get(view))) {
								return;
							}
							PENDING.remove(view);
						}
						if (bitmap == null) {
							showFailed(view);
							return;
						}
						if (memoryCacheEnabled) {
							MEMORY_CACHE.put(url, bitmap);
						}
						view.setImageBitmap(bitmap);
						if (loadAnimation != null) {
							view.startAnimation(loadAnimation);
						}
					}
				});
			}
		});
	}

	private void showFailed(ImageView view) {
		if (loadFailedImage != 0) {
			view.setImageResource(loadFailedImage);
		}
	}

	/** The decoded image at url, or null when it can't be fetched or decoded. */
	private static Bitmap fetch(String url, BitmapFactory.Options options) {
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
					return BitmapFactory.decodeByteArray(data, 0, data.length, options);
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
