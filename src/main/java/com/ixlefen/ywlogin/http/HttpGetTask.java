/*
 * Runs one GET through the shared HttpManager client and turns the outcome into an HttpResult. run
 * posts a start notice to the main thread, calls the listener on the calling thread and posts the
 * result back. execute can also be called on its own and never returns null.
 */
package com.ixlefen.ywlogin.http;

import com.ixlefen.ywlogin.api.LoginRequest;
import com.ixlefen.ywlogin.api.RequestInterceptor;

import java.io.IOException;

import okhttp3.Request;

/**
 * 执行Get请求的任务
 * 
 */

public class HttpGetTask implements Runnable, RequestTask {

	/**
	 * Package-visible and set from outside; when null, run skips every listener call. detach sets
	 * it to null.
	 */
	HttpCallback listener;
	private String url;

	public HttpGetTask(String url) {
		this.url = url;
	}

	@Override
	public void detach() {
		listener = null;
	}

	@Override
	public void run() {
		// notify start working
		HttpManager.mainHandler.post(new GetStartNotifier(this));
		if (listener != null) {
			listener.onStart();
		}
		HttpResult result = this.execute(url);
		if (listener != null) {
			if (result.isSuccess()) {
				listener.onSuccess(result);
			}
			// notify results
			HttpManager.mainHandler.post(new GetResultNotifier(this, result));
		}
	}

	public HttpResult execute(String url) {

		HttpResult result = null;
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		// Default headers go on first, so the interceptor sees them and can change or add to them.
		HttpManager.addDefaultHeaders(builder);
		RequestInterceptor interceptor = LoginRequest.getInstance()
				.getRequestInterceptor();
		if (interceptor != null) {
			interceptor.onBuildRequest(false, builder, url, null);
		}
		Request request = builder.build();
		try {
			result = HttpResponseParser.parseResponse(HttpManager.client
					.newCall(request).execute());
		} catch(IOException e1) {
			e1.printStackTrace();
			return HttpResponseParser.parseException(e1);
		}	catch (Exception e1) {
			e1.printStackTrace();
			result = new HttpResult(false, -20001);
		}
		return result;
	}

}
