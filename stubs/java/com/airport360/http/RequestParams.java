// Stand-in for com.airport360.http.RequestParams, a copy of loopj's android-async-http params that
// can't be had: a thin subclass of com.loopj.android.http.RequestParams 1.4.4 (a query string on a
// GET, a form body on a POST).
package com.airport360.http;

import java.util.Map;

public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams(Map<String, String> source) {
		super(source);
	}
}
