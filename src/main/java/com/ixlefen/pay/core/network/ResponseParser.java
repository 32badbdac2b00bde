/*
 * Builds a NetResult from an OkHttp response, valid only for a 2xx status with a readable body, or
 * from a failed call's IOException, mapped to a negative code.
 */
package com.ixlefen.pay.core.network;

import com.ixlefen.pay.core.app.AppLogger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;

/** Reads an answer into a NetResult; call off the main thread. */
class ResponseParser {
	static NetResult parse(Response response) {
		String body = null;
		try {
			if (response.isSuccessful()) {
				body = response.body().string();
			}
		} catch (IOException e) {
			AppLogger.log(e);
		} finally {
			// Closed in finally so the connection is freed even when the body was skipped or
			// failed to read.
			response.body().close();
		}
		// type 1: from the cache only, 2: from the network
		int type = response.networkResponse() != null ? 2 : response.cacheResponse() != null ? 1 : 0;
		NetResult result = new NetResult(response.isSuccessful() && body != null, response.code(), type, body,
				System.currentTimeMillis());
		result.response = response;
		return result;
	}

	static NetResult parse(IOException e) {
		if (e instanceof SocketTimeoutException) {
			return new NetResult(false, -20000);
		}
		if (e instanceof UnknownHostException) {
			return new NetResult(false, -20008);
		}
		// Other failures get -20001, which ErrorMessages shows with its default text.
		return new NetResult(false, -20001);
	}
}
