package com.ixlefen.ywlogin.http;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 管理请求及结果的分发.
 * 
 */

public class HttpManager implements HttpRequester{
	/** The time out ms. */
	private static int timeOutMs = 20 * 1000;// 默认请求超时时间

	/** The pending requests. */
	private static ArrayList<PendingRequest> pendingRequests = new ArrayList<PendingRequest>();

	/** The client builder. */
	public static OkHttpClient.Builder clientBuilder;
	static {

		// The builder must be configured in this block before client is built below; that order
		// depends on the textual order of these initializers.
		clientBuilder = new OkHttpClient.Builder();
		clientBuilder.authenticator(new NullAuthenticator());
		// Both connect and read time out after 20000 ms.
		clientBuilder.connectTimeout(timeOutMs, TimeUnit.MILLISECONDS);
		clientBuilder.readTimeout(timeOutMs, TimeUnit.MILLISECONDS);
	}
	/**
	 * Changes made to clientBuilder after this line do not affect client.
	 */
	public static OkHttpClient client = clientBuilder.build();

	/** The main handler. */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 根据URL获取数据.
	 *
	 * @param url the url
	 * @return the result
	 */
	@Override
	public HttpResult onStringResult(String url) {

		// Runs synchronously on the caller's thread, which must not be the main thread.
		HttpGetTask task = new HttpGetTask(url);
		return task.execute(url);

	}

	/**
	 * Posts the values to the url.
	 *
	 * @param url the url
	 * @param values the values
	 * @return the result
	 */
	@Override
	public HttpResult post(String url, ContentValues values) {
		HttpPostTask task = new HttpPostTask(url, values);
		return task.execute(url, values);
	}
	
	/**
	 * Adds the default headers.
	 *
	 * @param builder the builder
	 */
	public static void addDefaultHeaders(Request.Builder builder){
		if (builder == null) {
			return;
		}
		builder.addHeader("referer", "http://android.reader.example");
	}

	/**
	 * Cancel.
	 *
	 * @param requestTask the request task
	 */
	public static void cancel(RequestTask requestTask) {
		ArrayList<PendingRequest> removedRequests = new ArrayList<PendingRequest>();
		// Iterates over a copy so that removing from pendingRequests does not throw
		// ConcurrentModificationException.
		removedRequests.addAll(pendingRequests);
		for (PendingRequest request : removedRequests) {
			// Tasks are matched by identity, not by equals.
			if (request.task == requestTask) {
				request.task.detach();
				pendingRequests.remove(request);
			}
		}
		removedRequests.clear();
	}
}
