// Stand-in for com.airport360.http.AsyncHttpResponseHandler, a copy of loopj's android-async-http
// handler that can't be had: a thin subclass of com.loopj.android.http.AsyncHttpResponseHandler
// 1.4.4, which calls back on the looper of the thread that made it and chains
// onSuccess(int, Header[], String) -> onSuccess(int, String) -> onSuccess(String) and
// onFailure(Throwable, String) -> onFailure(Throwable). It adds no members, so none shadows the
// outer members its anonymous subclasses call.
package com.airport360.http;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
