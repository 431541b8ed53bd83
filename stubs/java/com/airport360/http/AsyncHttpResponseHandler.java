// Stand-in for com.airport360.http.AsyncHttpResponseHandler, a copy of loopj's android-async-http
// handler that can't be had: a thin subclass of com.loopj.android.http.AsyncHttpResponseHandler
// 1.4.4, which calls back on the looper of the thread that made it and chains
// onSuccess(int, Header[], String) -> onSuccess(int, String) -> onSuccess(String) and
// onFailure(Throwable, String) -> onFailure(Throwable). loopj 1.4.4 posts to that looper through
// a handler that holds this one only weakly, so a request in flight keeps it here until its finish
// message has been handled (else a garbage collection in between drops the callbacks). It adds no
// other members, so none shadows the outer members its anonymous subclasses call.
package com.airport360.http;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	private static final Set<AsyncHttpResponseHandler> IN_FLIGHT = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	@Override
	protected void sendMessage(Message msg) {
		IN_FLIGHT.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			IN_FLIGHT.remove(this);
		}
	}
}
