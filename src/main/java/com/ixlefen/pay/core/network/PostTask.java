/*
 * Sends one form-encoded POST on a worker thread and reports through a ResponseCallback. It
 * follows the same pattern as FetchTask but has a single network step and no cache-first pass.
 * cancel nulls the callback, and run re-reads it before each notification, so a cancel mid-flight
 * stops later callbacks.
 */
package com.ixlefen.pay.core.network;

import android.content.ContentValues;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import com.ixlefen.pay.core.app.AppLogger;

public class PostTask implements Task, Runnable {
	private String tag;
	private String url;
	private ContentValues values;
	private RequestConfig config;
	ResponseCallback callback;

	public PostTask(String url, ContentValues values, String tag, ResponseCallback callback, RequestConfig config) {
		this.callback = callback;
		this.tag = tag;
		this.url = url;
		this.values = values;
		this.config = config;
	}

	@Override
	public void run() {
		if (this.callback != null) {
			// Unlike FetchTask, this task posts the start notification only when a callback is
			// present.
			NetworkManager.mainHandler.post(new MainHandlerPostStart(this));
		}
		ResponseCallback startCallback = this.callback;
		if (startCallback != null) {
			startCallback.beforeRequest();
		}
		NetResult result = send(tag, url, values, 0);
		ResponseCallback currentCallback = callback;
		if (currentCallback != null) {
			if (result.isValid()) {
				currentCallback.onBackgroundResult(result);
			}
			// Posted for every result; onBackgroundResult above runs only for valid ones.
			NetworkManager.mainHandler.post(new MainHandlerPostResult(this, result));
		}
	}

	@Override
	public void cancel() {
		callback = null;
	}

	/**
	 * maxStale is in days, and run always passes 0. Any non-I/O exception from the call becomes
	 * NetResult(false, -20001).
	 */
	public NetResult send(String tag, String url, ContentValues values, int maxStale) {
		Request.Builder requestBuilder = new Request.Builder();

		requestBuilder.url(url);
		if (tag != null) {
			requestBuilder.tag(tag);
		}

		CacheControl.Builder controlBuilder = new CacheControl.Builder();
		if (!this.config.useCache) {
			controlBuilder.noCache();
		}
		if (this.config.noStore) {
			controlBuilder.noStore();
		}
		controlBuilder.maxStale(maxStale, TimeUnit.DAYS);
		requestBuilder.cacheControl(controlBuilder.build());

		FormBody.Builder formBuilder = new FormBody.Builder();
		if (values != null) {
			for (String key : values.keySet()) {
				// addEncoded sends keys and values as given, so they must already be form-encoded;
				// a value containing "&" is not escaped.
				formBuilder.addEncoded(key, values.getAsString(key));
			}
		}
		requestBuilder.post(formBuilder.build());
		NetworkManager.addHeaders(requestBuilder, this.config);
		Request request = requestBuilder.build();

		try {
			// The response is returned as parsed, with no image check as in FetchTask.
			Response response = NetworkManager.client.newCall(request).execute();
			return ResponseParser.parse(response);
		} catch (IOException e) {
			AppLogger.log(e);
			return ResponseParser.parse(e);
		} catch (Exception e) {
			AppLogger.log(e);
			return new NetResult(false, -20001);
		}
	}
}
