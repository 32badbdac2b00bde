package com.ixlefen.pay.core.network;

/** Hands the last answer of a request to its callback on the main thread. */
final class MainHandlerError implements Runnable {
	final FetchTask task;
	final NetResult result;

	MainHandlerError(FetchTask task, NetResult result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		ResponseCallback callback = task.callback;
		if (callback == null) {
			return;
		}
		if (result.isValid()) {
			callback.onResult(result, true);
		} else {
			callback.onError(result);
		}
		NetworkManager.cancelFor(task);
	}
}
