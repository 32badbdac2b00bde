package com.ixlefen.ywlogin.http;

import com.ixlefen.pay.core.network.NetResult;

import org.json.JSONObject;

/**
 * The outcome of one login request: the HTTP status (or a -200xx code for a failure before any
 * answer) and the body. The body is parsed as JSON on each getJson call.
 */
public class HttpResult extends NetResult {

	public HttpResult(boolean success, int code) {
		super(success, code);
	}

	public HttpResult(boolean success, int code, int type, String body, long timestamp) {
		super(success, code, type, body, timestamp);
	}

	/** Null when the request failed or the body is not JSON. */
	public JSONObject getJson() {
		return isSuccess() ? toJson() : null;
	}
}
