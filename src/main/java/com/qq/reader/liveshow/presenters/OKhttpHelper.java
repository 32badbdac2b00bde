package com.qq.reader.liveshow.presenters;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The live show's HTTP client; answers reach the RequestListener on the main thread. */
public class OKhttpHelper {
    private static final OKhttpHelper INSTANCE = new OKhttpHelper();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static OKhttpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Queues a GET of url with the given headers (null for none). Throws IOException when the
     * request cannot be built, e.g. for a malformed url.
     */
    public void getAsync(String url, RequestListener<?> listener, Map<String, String> header) throws IOException {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        client.newCall(builder.build()).enqueue(listener);
    }
}
