// Stand-in for xUtils 2's com.lidroid.xutils.http.client.RequestParams (no registry serves
// xUtils): body parameters of a request, sent URL-encoded in the order they were added.
package com.lidroid.xutils.http.client;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final String charset;
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	/** The body: "name=value&..." URL-encoded in the charset, in insertion order. */
	public HttpEntity getEntity() {
		try {
			return new UrlEncodedFormEntity(bodyParams, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
