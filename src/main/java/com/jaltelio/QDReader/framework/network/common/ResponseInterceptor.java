package com.jaltelio.QDReader.framework.network.common;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Passes the body of each text or JSON response (up to 1 MB, read from a peeked copy, so the
 * caller still gets the whole body) to the ResponseHandlerList.
 */
public class ResponseInterceptor implements Interceptor {

    private static final long MAX_PEEK = 1024 * 1024;
    private final ResponseHandlerList handler;

    public ResponseInterceptor(ResponseHandlerList handler) {
        this.handler = handler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (handler != null && handler.hasHandlers() && response.body() != null) {
            MediaType type = response.body().contentType();
            if (type == null || "text".equals(type.type()) || "json".equals(type.subtype())) {
                handler.onResponse(response.peekBody(MAX_PEEK).string());
            }
        }
        return response;
    }
}
