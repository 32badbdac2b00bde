package com.ixlefen.pay.core.network;

/** A queued request; cancel() silences its callback. */
public interface Task {
	void cancel();
}
