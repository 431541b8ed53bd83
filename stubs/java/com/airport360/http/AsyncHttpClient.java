// Stand-in for com.airport360.http.AsyncHttpClient, a copy of loopj's android-async-http client
// that can't be had: a thin subclass of com.loopj.android.http.AsyncHttpClient 1.4.4, whose get and
// post the map SDK calls.
package com.airport360.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
