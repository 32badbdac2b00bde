/*
 * An OkHttp interceptor that asks the HeaderProvider for headers built from the request's URL,
 * method and body, and sends a copy of the request that carries them. With no provider, or a null
 * or empty map, the request goes on unchanged.
 */
package com.jaltelio.QDReader.framework.network.common;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the headers the HeaderProvider gives for each request, replacing headers of the same
 * name; null names or values are skipped.
 */
public class HeaderInterceptor implements Interceptor {

    private final HeaderProvider provider;

    public HeaderInterceptor(HeaderProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null provider is allowed and is treated like a provider that returns no headers.
        Map<String, String> headers = provider == null ? null
                : provider.getHeaders(request.url().toString(), request.method(), request.body());
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(request);
        }
        // OkHttp requests cannot be changed, so a rebuilt copy goes down the chain in place of the
        // original.
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
