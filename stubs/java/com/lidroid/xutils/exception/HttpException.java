// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (no registry serves xUtils):
// the failure handed to RequestCallBack.onFailure. An I/O failure is kept as the cause.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
