package com.ixlefen.pay.core.network;

/**
 * Hands the cache-first answer to the callback on the main thread. A cache miss is not reported:
 * the network answer follows.
 */
final class MainHandlerResult implements Runnable {
	final FetchTask task;
	final NetResult result;
	final boolean fresh;

	MainHandlerResult(FetchTask task, NetResult result, boolean fresh) {
		this.task = task;
		this.result = result;
		this.fresh = fresh;
	}

	@Override
	public void run() {
		ResponseCallback callback = task.callback;
		if (callback == null) {
			return;
		}
		if (result.isValid()) {
			callback.onResult(result, fresh);
		} else if (fresh) {
			callback.onError(result);
		}
		if (fresh) {
			NetworkManager.cancelFor(task);
		}
	}
}
