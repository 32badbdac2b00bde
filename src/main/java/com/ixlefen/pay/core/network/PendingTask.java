package com.ixlefen.pay.core.network;

/** A queued task with the tag of the context that queued it. */
class PendingTask {
	final NetworkManager manager;
	final String tag;
	final Task task;

	PendingTask(NetworkManager manager, String tag, Task task) {
		this.manager = manager;
		this.tag = tag;
		this.task = task;
	}
}
