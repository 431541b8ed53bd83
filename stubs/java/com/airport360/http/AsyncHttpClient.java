// Stand-in for com.airport360.http.AsyncHttpClient, a copy of loopj's android-async-http client
// that can't be had: a thin subclass of com.loopj.android.http.AsyncHttpClient 1.4.4, whose get and
// post the map SDK calls. loopj sends every request with one shared HttpContext; httpclient 4.5
// (here in place of Android's own) reads each request's connection back from that context while
// sending it, so two requests at once could take each other's, already released one. Each request
// therefore gets a context of its own, on top of the shared one.
package com.airport360.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
			Context context) {
		return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
				responseHandler, context);
	}
}
