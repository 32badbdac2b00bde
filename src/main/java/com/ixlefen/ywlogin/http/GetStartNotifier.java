package com.ixlefen.ywlogin.http;

/** Tells the listener on the main thread that the request has started. */
final class GetStartNotifier implements Runnable {
	final HttpGetTask task;

	GetStartNotifier(HttpGetTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		HttpCallback listener = task.listener;
		if (listener != null) {
			listener.onStartUi();
		}
	}
}
