package com.ixlefen.ywlogin.http;

import android.content.ContentValues;

/** Blocking GET and POST; both must be called off the main thread. */
public interface HttpRequester {
	HttpResult onStringResult(String url);

	HttpResult post(String url, ContentValues values);
}
