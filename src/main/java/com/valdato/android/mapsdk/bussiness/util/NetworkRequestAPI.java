/*
 * Carries the SDK's HTTP traffic. A single AsyncHttpClient, created on first use through a holder
 * class, serves GET and POST requests and binary downloads. A fixed pool of four threads runs file
 * downloads through URLConnection. getDataFromURLWithQueryData is the path the query services use:
 * it adds sdkVersion, appId, ts and a token from Verify.getToken, logs the full URL, then
 * dispatches by method. The static client field is simply reassigned to the shared holder instance
 * before each request.
 */
package com.valdato.android.mapsdk.bussiness.util;

import android.util.Log;

import com.airport360.http.AsyncHttpClient;
import com.airport360.http.AsyncHttpResponseHandler;
import com.airport360.http.BinaryHttpResponseHandler;
import com.airport360.http.RequestParams;
import com.valdato.android.mapsdk.constant.AirportSDK;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.util.Verify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 访问网络的类
 * 
 *
 */
public class NetworkRequestAPI {

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	private static AsyncHttpClient client;
	private static ExecutorService threadPool;


	
	/**
	 * The holder class is initialised on the first getAsyncHttpClient call, and JVM class
	 * initialisation creates the client exactly once even across threads.
	 */
	private static class AsyncHttpClientHolder {
		private static AsyncHttpClient client = new AsyncHttpClient();
	}

	private static AsyncHttpClient getAsyncHttpClient() {
		return AsyncHttpClientHolder.client;
	}
	/**
	 * 下载二进制文件
	 * 
	 * @param urlString
	 * @param callBack
	 */
	public static void downLoad(String urlString, BinaryHttpResponseHandler callBack) {
		client = getAsyncHttpClient();
		client.get(urlString, callBack);
	}
	

	/**
	 * 下载文件
	 * 
	 * @param urlString
	 *            从网络上下载下来的路径
	 * @param filename
	 *            缓存放置路径
	 */
	public static void download(final String urlString, final String filename,NetWorkCallBack callBack) {
		// The Thread is used only as a Runnable, and a pool worker runs its run method.
		Thread downLoadThread = new Thread() {
			public void run() {
				InputStream is = null;
				OutputStream os = null;

				try {
					Log.i("info", "filename="+filename);
					// Directory creation is serialised across pool threads by locking on the pool.
					// The pool already exists here because execute is called only after
					// getThreadPool.
					synchronized (threadPool) {
						// The cache path is filename with Dirs.AIRPORT replaced by Dirs.CACHE.
						// Parent directories are created for both paths.
						File fileCache = new File(filename.replace(
								Dirs.AIRPORT, Dirs.CACHE));
						if (!fileCache.exists()) {
							fileCache.getParentFile().mkdirs();
						}
						File file = new File(filename);
						if (!file.exists()) {
							file.getParentFile().mkdirs();
						}
					}

					URL url = new URL(urlString);
					URLConnection con = url.openConnection();
					is = con.getInputStream();
					byte[] bs = new byte[512];
					// The bytes are written to the cache path, not to filename itself.
					os = new FileOutputStream(filename.replace(
							Dirs.AIRPORT, Dirs.CACHE));
					int len;
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
						// Output is flushed after every 512-byte chunk.
						os.flush();
					}
					// Both callbacks run on a pool thread, not the UI thread.
					callBack.onSuccess();
				} catch (Exception e) {
					// Any exception lands here, including one thrown by onSuccess, and calls
					// onFailed. A partly written file is left in place.
					callBack.onFailed();
					e.printStackTrace();
				} finally {
					if (os != null)
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
		};
		getThreadPool().execute(downLoadThread);
	}

	/**
	 * The pool is created on the first download with four workers, and later tasks queue behind
	 * them.
	 */
	private static ExecutorService getThreadPool() {
		if (threadPool == null) {
			threadPool = Executors.newFixedThreadPool(4);
		}
		return threadPool;
	}

	public interface NetWorkCallBack {
		public void onSuccess();

		public void onFailed();
	}

	
	/**
	 * 根据不同的方法和URL地址通过数据封装返回数据
	 * 
	 * @param url
	 * @param method
	 * @param callBack
	 */
	public static void getDataFromURLWithQueryData(String url,
			HashMap<String, String> queryRequestParam, int method,
			AsyncHttpResponseHandler callBack) {
		// 增加请求参数
		if (queryRequestParam == null) {
			// A null map is replaced so the common parameters can still be added.
			queryRequestParam = new HashMap<String, String>();
		}
		// A caller-supplied sdkVersion is kept. appId and ts are always overwritten.
		if (!queryRequestParam.containsKey("sdkVersion")) {
			queryRequestParam.put("sdkVersion", "1.0");
		}
		queryRequestParam.put("appId", AirportSDK.APP_ID);
		// ts is the current time in milliseconds. The map passed to getToken does not yet contain
		// token.
		queryRequestParam.put("ts", String.valueOf(System.currentTimeMillis()));
		// key值判断
		String token = Verify.getToken(queryRequestParam, AirportSDK.APP_KEY);
		queryRequestParam.put("token", token);

		// 打印请求的URL路径
		StringBuilder sb = new StringBuilder();
		// The string built here is only logged. The request uses url plus RequestParams.
		if (url.contains("?")) {
			sb.append(url + "&");
		} else {
			sb.append(url + "?");
		}

		Set<String> set = queryRequestParam.keySet();
		for (String key : set) {
			sb.append(key + "=" + queryRequestParam.get(key) + "&");
		}
		sb.deleteCharAt(sb.length() - 1);
		Log.i("NetworkRequest", "请求的URL：" + sb.toString());

		RequestParams rp = null;
		// The map is never null at this point, so rp is always built.
		if (queryRequestParam != null) {
			rp = new RequestParams(queryRequestParam);
		}

		// A method value other than METHOD_GET or METHOD_POST sends nothing and reports nothing to
		// callBack.
		switch (method) {
		case METHOD_GET:
			// 发送GET请求
			get(url, rp, callBack);
			break;
		case METHOD_POST:
			// 发送POST请求
			post(url, rp, callBack);
		}
	}

	/**
	 * 发送GET请求到服务器上
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	private static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client = getAsyncHttpClient();
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 发送POST请求道服务器上
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	private static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client = getAsyncHttpClient();
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 获取网络URL，原封不动的返回
	 * 
	 * @param relativeUrl
	 * @return
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		// The URL is returned unchanged, so callers must pass absolute URLs.
		return relativeUrl;
	}

}
