package com.ixlefen.pay.core.network;

/** Tells the callback on the main thread that the request has started. */
final class MainHandlerStart implements Runnable {
	final FetchTask task;

	MainHandlerStart(FetchTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		ResponseCallback callback = task.callback;
		if (callback != null) {
			callback.onStart();
		}
	}
}
