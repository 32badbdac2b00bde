package com.jaltelio.QDReader.framework.network.common;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;

import okhttp3.Response;

/**
 * Sees each raw response of a QDHttpClient request, with the request's callback (may be null),
 * before the response is parsed.
 */
public interface ResponseListener {

    void onResponse(Response response, HttpCallback callback);
}
