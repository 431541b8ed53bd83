// Stand-in for com.airport360.http.BinaryHttpResponseHandler, a copy of loopj's android-async-http
// handler that can't be had: a thin subclass of com.loopj.android.http.BinaryHttpResponseHandler
// 1.4.4.
package com.airport360.http;

public class BinaryHttpResponseHandler extends com.loopj.android.http.BinaryHttpResponseHandler {
}
