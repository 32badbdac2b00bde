/*
 * Runs one form-encoded POST through the shared HttpManager client and turns the outcome into an
 * HttpResult. run calls the listener on the calling thread and posts start and result notices to
 * the main thread only when a listener is set. execute builds the form from the ContentValues,
 * adds the default headers, lets the RequestInterceptor see the builder, and maps failures to
 * negative codes.
 */
package com.ixlefen.ywlogin.http;

import android.content.ContentValues;

import com.ixlefen.ywlogin.api.LoginRequest;
import com.ixlefen.ywlogin.api.RequestInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 执行Post请求的任务.
 * 
 */

public class HttpPostTask implements Runnable, RequestTask {

	/** The listener. */
	HttpCallback listener;

	/** The values. */
	private ContentValues values;

	/** The url. */
	private String url;

	public HttpPostTask(String url, ContentValues values) {
		this.url = url;
		this.values = values;
	}

	/* (non-Javadoc)
	 * @see com.ixlefen.ywlogin.http.RequestTask#detach()
	 */
	@Override
	public void detach() {

	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Checked twice so the start notice and onStart are both skipped when no listener is set.
		if (listener != null) {
			// notify start working
			HttpManager.mainHandler.post(new PostStartNotifier(this));
		}
		if (listener != null) {
			listener.onStart();
		}
		HttpResult result = null;
		result = this.execute(url, values);
		if (listener != null) {
			if (result.isSuccess()) {
				listener.onSuccess(result);
			}
			// notify results
			HttpManager.mainHandler.post(new PostResultNotifier(this, result));
		}

	}

	/**
	 * Executes a POST request with the given form values.
	 *
	 * @param url the url
	 * @param values the values
	 * @return the result
	 */
	public HttpResult execute(String url, ContentValues values) {
		FormBody.Builder b = new FormBody.Builder();
		// A null values map sends an empty form body.
		if (values != null) {
			Set<Map.Entry<String, Object>> s = values.valueSet();
			for (Map.Entry<String, Object> v : s) {
				// addEncoded keeps existing percent escapes instead of encoding them again. Each
				// entry must be non-null, because toString on a null value throws here, outside
				// the try.
				b.addEncoded(v.getKey(), v.getValue().toString());
			}
		}
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		requestBuilder.post(b.build());
		// Headers are added after the body and before the interceptor runs, so the interceptor can
		// still override them.
		HttpManager.addDefaultHeaders(requestBuilder);
		RequestInterceptor interceptor = LoginRequest.getInstance()
				.getRequestInterceptor();
		if (interceptor != null) {
			// true marks a POST; the GET task passes false and null values.
			interceptor.onBuildRequest(true, requestBuilder, url, values);
		}
		Request request = requestBuilder.build();
		HttpResult result = null;
		try {
			result = HttpResponseParser.parseResponse(HttpManager.client
					.newCall(request).execute());
		} catch(IOException e) {
			e.printStackTrace();
			return HttpResponseParser.parseException(e);
		} catch (Exception e) {
			e.printStackTrace();
			result = new HttpResult(false, -20001);
		}
		return result;
	}

}
