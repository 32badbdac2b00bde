package com.ixlefen.pay.core.network;

/** Hands the last answer of a request to its callback on the main thread. */
final class MainHandlerPostResult implements Runnable {
	final PostTask task;
	final NetResult result;

	MainHandlerPostResult(PostTask task, NetResult result) {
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
