package com.ixlefen.ywlogin.http;

/** Hands the result to the listener on the main thread, unless the task was detached. */
final class GetResultNotifier implements Runnable {
	final HttpGetTask task;
	final HttpResult result;

	GetResultNotifier(HttpGetTask task, HttpResult result) {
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
