package com.ixlefen.ywlogin.http;

/**
 * Listener of an asynchronous request task. onStart and onSuccess run on the worker thread,
 * onStartUi and onResultUi on the main thread.
 */
public interface HttpCallback {
	void onStart();

	void onSuccess(HttpResult result);

	void onStartUi();

	void onResultUi(HttpResult result);
}
