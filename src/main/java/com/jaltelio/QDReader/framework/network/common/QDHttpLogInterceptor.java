package com.jaltelio.QDReader.framework.network.common;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response through Logger at the chosen level: BASIC the method, URL,
 * code and time; HEADERS adds the headers; BODY adds the response body (a peeked copy of up to
 * 64 KB). NONE logs nothing.
 */
public class QDHttpLogInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final String TAG = "QDHttp";
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level lv = level;
        Request request = chain.request();
        if (lv == Level.NONE) {
            return chain.proceed(request);
        }
        Logger.d(TAG, "--> " + request.method() + " " + request.url());
        if (lv != Level.BASIC) {
            Logger.d(TAG, request.headers().toString());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000;
        Logger.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        if (lv != Level.BASIC) {
            Logger.d(TAG, response.headers().toString());
        }
        if (lv == Level.BODY && response.body() != null) {
            Logger.d(TAG, response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
