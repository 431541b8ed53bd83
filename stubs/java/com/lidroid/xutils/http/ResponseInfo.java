// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (no registry serves xUtils): the
// answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
