// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (no registry serves xUtils): sends a GET or
// POST off the main thread (see http.HttpHandler) and calls the RequestCallBack on the main
// looper. xUtils keeps GET answers in a cache for an expiry these config calls set; this stand-in
// keeps no cache, so every send reaches the server (what each caller setting a short expiry asks
// for) and the expiry settings have nothing to act on.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;

public class HttpUtils {

	/** Connect and read timeout of each request, in ms. */
	private final int timeout;

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/** Expiry of cached GET answers of this instance; no answer is cached here (see above). */
	public void configCurrentHttpGetCacheExpiry(long expiry) {
	}

	/** Default expiry of cached GET answers; no answer is cached here (see above). */
	public void configDefaultHttpGetCacheExpiry(long expiry) {
	}

	public HttpHandler send(HttpRequest.HttpMethod method, String url,
			RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	/** The params' body goes with a POST; a GET sends only its URL. */
	public HttpHandler send(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<String> callBack) {
		HttpHandler handler = new HttpHandler(method, url, params, callBack, timeout);
		handler.start();
		return handler;
	}
}
