// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler (no registry serves xUtils): runs
// one request of HttpUtils on a worker thread with HttpURLConnection and calls its RequestCallBack
// on the main looper; stop() cancels it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpHandler {

	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xutils-http");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<String> callBack;
	private final int timeout;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack, int timeout) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.timeout = timeout;
	}

	/** Posts onStart, then runs the request off the main thread. */
	public void start() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					callBack.onStart();
				}
			}
		});
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}

	/** Cancels the request: no onSuccess or onFailure follows; onStopped is called. */
	public void stop() {
		stopped = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
		callBack.onStopped();
	}

	private void execute() {
		if (stopped) {
			return;
		}
		boolean get = method == HttpRequest.HttpMethod.GET;
		try {
			// As a URI: characters a URI can't hold fail the request; other non-ASCII ones are sent
			// percent-encoded in UTF-8.
			URL target = new URL(new URI(url).toASCIIString());
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			connection = conn;
			try {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				conn.setRequestMethod(method.name());
				// A GET sends only its URL; the body of RequestParams goes with a POST.
				HttpEntity entity = !get && params != null ? params.getEntity() : null;
				if (entity != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				connect(conn);
				if (entity != null) {
					OutputStream out = conn.getOutputStream();
					try {
						entity.writeTo(out);
					} finally {
						out.close();
					}
				}
				int status = conn.getResponseCode();
				if (status >= 300) {
					deliverFailure(new HttpException(status + " " + conn.getResponseMessage()));
					return;
				}
				deliverSuccess(new ResponseInfo<String>(readBody(conn.getInputStream()), status));
			} finally {
				conn.disconnect();
				connection = null;
			}
		} catch (IOException e) {
			deliverFailure(new HttpException(e));
		} catch (URISyntaxException e) {
			deliverFailure(new HttpException(e));
		} catch (RuntimeException e) {
			deliverFailure(new HttpException(e));
		}
	}

	/**
	 * Connects, giving connection failures the types the callers test the cause for:
	 * ConnectTimeoutException for a connect timeout, HttpHostConnectException for a refusal.
	 */
	private static void connect(HttpURLConnection conn) throws IOException {
		try {
			conn.connect();
		} catch (SocketTimeoutException e) {
			ConnectTimeoutException timeout = new ConnectTimeoutException(
					"Connect to " + conn.getURL().getHost() + " timed out");
			timeout.initCause(e);
			throw timeout;
		} catch (ConnectException e) {
			URL u = conn.getURL();
			throw new HttpHostConnectException(new HttpHost(u.getHost(), u.getPort(), u.getProtocol()), e);
		}
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private void deliverSuccess(final ResponseInfo<String> info) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					callBack.onSuccess(info);
				}
			}
		});
	}

	private void deliverFailure(final HttpException error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}
}
