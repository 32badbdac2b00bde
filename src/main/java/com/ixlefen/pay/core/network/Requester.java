package com.ixlefen.pay.core.network;

import android.content.ContentValues;
import android.content.Context;

/** Queues requests whose answers come back on the main thread. */
public interface Requester {
	void enqueueGet(Context context, String url, ResponseCallback callback);

	void enqueuePost(Context context, String url, ContentValues form, ResponseCallback callback);
}
