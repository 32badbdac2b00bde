/*
 * Receives each GET or POST request builder before it is built, and the server-minus-local clock
 * offset.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;

import okhttp3.Request;

public interface RequestInterceptor {
	public void onBuildRequest(boolean postOrGet, Request.Builder requestBuilder, String url,
                               ContentValues values);

	public void setServerTimeOffset(long offset);
}
