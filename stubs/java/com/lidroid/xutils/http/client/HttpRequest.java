// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (no registry serves xUtils):
// only its nested HttpMethod, which HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
