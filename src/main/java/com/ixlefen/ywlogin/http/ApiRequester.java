package com.ixlefen.ywlogin.http;

import android.content.ContentValues;

/**
 * Blocking calls of the login tasks over HttpManager; call off the main thread. The String forms
 * return the body, or null when the request failed.
 */
public class ApiRequester {
	private final HttpRequester requester = new HttpManager();

	public HttpResult post(String url, ContentValues params) {
		return requester.post(url, params);
	}

	public String request(String url) {
		return bodyOf(requester.onStringResult(url));
	}

	public String requestWithParams(String url, ContentValues params) {
		return bodyOf(requester.post(url, params));
	}

	private static String bodyOf(HttpResult result) {
		return result != null && result.isSuccess() ? result.getBody() : null;
	}
}
