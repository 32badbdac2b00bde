package com.ixlefen.ywlogin.http;

/** A request task that HttpManager.cancel can still reach. */
class PendingRequest {
	final RequestTask task;

	PendingRequest(RequestTask task) {
		this.task = task;
	}
}
