package com.ixlefen.pay.core.network;

/**
 * Hears one request. beforeRequest and onBackgroundResult run on the worker thread, the others on
 * the main thread. onResult gets every valid answer (with a cache-first request first the cached
 * one with fresh false, then the network one); onError the last answer when it is not valid.
 */
public abstract class ResponseCallback {
	public void onStart() {
	}

	public void beforeRequest() {
	}

	public void onBackgroundResult(NetResult result) {
	}

	public abstract void onResult(NetResult result, boolean fresh);

	public abstract void onError(NetResult result);
}
