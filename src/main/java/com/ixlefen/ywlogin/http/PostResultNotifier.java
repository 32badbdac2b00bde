package com.ixlefen.ywlogin.http;

/** Hands the result to the listener on the main thread, unless the task was detached. */
final class PostResultNotifier implements Runnable {
	final HttpPostTask task;
	final HttpResult result;

	PostResultNotifier(HttpPostTask task, HttpResult result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		HttpCallback listener = task.listener;
		if (listener != null) {
			listener.onResultUi(result);
		}
	}
}
