/*
 * Runs one GET request on a worker thread and reports back through a ResponseCallback.
 * beforeRequest and onBackgroundResult run on the worker, while the start and result notifications
 * are posted to NetworkManager.mainHandler. In cache-first mode it first asks for any cached copy,
 * and it goes to the network only when that answer did not come from the server. cancel clears the
 * callback, and run re-reads it before each step, so a cancel between steps suppresses the
 * remaining notifications.
 */
package com.ixlefen.pay.core.network;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import com.ixlefen.pay.core.app.AppLogger;

public class FetchTask implements Task, Runnable {
	private String tag;
	private String url;
	private RequestConfig config;
	/**
	 * Package-visible and nulled by cancel. Each use copies it to a local, so the null check and
	 * the call see the same reference.
	 */
	ResponseCallback callback;

	public FetchTask(String url, String tag, ResponseCallback callback, RequestConfig config) {
		this.callback = callback;
		this.tag = tag;
		this.url = url;
		this.config = config;
	}

	@Override
	public void run() {
		NetworkManager.mainHandler.post(new MainHandlerStart(this));
		ResponseCallback startCallback = callback;
		if (startCallback != null) {
			startCallback.beforeRequest();
		}
		if (config.cacheFirst) {
			// A max-stale of Integer.MAX_VALUE days lets a cached response of any age be used.
			NetResult result = fetch(tag, url, Integer.MAX_VALUE);
			// A non-null networkResponse means the server was contacted, so the answer is current
			// and the second request is skipped.
			boolean isFresh = (result.response != null) && (result.response.networkResponse() != null);
			ResponseCallback cacheCallback = callback;
			if (cacheCallback != null) {
				if (result.isValid()) {
					cacheCallback.onBackgroundResult(result);
				}
				// Posted even when the cached result is not valid. The flag passed along is true
				// exactly when no second fetch follows.
				NetworkManager.mainHandler.post(new MainHandlerResult(this, result, isFresh));
			}
			if (isFresh) {
				return;
			}
		}
		// With max-stale 0, a stale cached copy is not accepted.
		NetResult result = fetch(tag, url, 0);
		ResponseCallback resultCallback = callback;
		if (resultCallback != null) {
			if (result.isValid()) {
				resultCallback.onBackgroundResult(result);
			}
			// Posted for every final result, valid or not; onBackgroundResult above runs only for
			// valid ones.
			NetworkManager.mainHandler.post(new MainHandlerError(this, result));
		}
	}

	@Override
	public void cancel() {
		callback = null;
	}

	/**
	 * useCache false adds no-cache and noStore adds no-store. The method returns the parsed
	 * response, an IOException mapped by ResponseParser, or NetResult(false, -20001) for any other
	 * exception.
	 */
	public NetResult fetch(String tag, String url, int maxStale) {
		Request.Builder requestBuilder = new Request.Builder();

		requestBuilder.url(url);

		CacheControl.Builder controlBuilder = new CacheControl.Builder();
		if (!config.useCache) {
			controlBuilder.noCache();
		}
		if (config.noStore) {
			controlBuilder.noStore();
		}
		controlBuilder.maxStale(maxStale, TimeUnit.DAYS);

		if (tag != null) {
			requestBuilder.tag(tag);
		}
		requestBuilder.cacheControl(controlBuilder.build());
		NetworkManager.addHeaders(requestBuilder, config);
		Request request = requestBuilder.build();

		try {
			Response response = NetworkManager.client.newCall(request).execute();
			NetResult result = ResponseParser.parse(response);
			try {
				// Image responses are evicted from the HTTP cache and reported as an error
				MediaType contentType = MediaType.parse(response.header("Content-Type", ""));
				if ("image".equals(contentType.type())) {
					// remove is looked up on the cache's runtime class by reflection and made
					// accessible before it is invoked with this request.
					Method method = NetworkManager.client.cache().getClass().getDeclaredMethod("remove", new Class[]{Request.class});
					method.setAccessible(true);
					method.invoke(NetworkManager.client.cache(), new Object[]{request});
					result = new NetResult(false, -20069);
				}
			} catch (Exception e) {
				// Any exception in the image check is only logged, including one from a missing or
				// unparseable Content-Type or a failed reflective call, and the parsed result is
				// returned unchanged.
				AppLogger.log(e);
			}
			return result;
		} catch (IOException e) {
			AppLogger.log(e);
			return ResponseParser.parse(e);
		} catch (Exception e) {
			AppLogger.log(e);
		}
		return new NetResult(false, -20001);
	}
}
