// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestCallBack (no registry serves xUtils):
// HttpUtils calls these on the main looper.
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;

public abstract class RequestCallBack<T> {

	/** Called before the request is sent. */
	public void onStart() {
	}

	/** Called when HttpHandler.stop() cancels the request. */
	public void onStopped() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
