package com.jaltelio.QDReader.framework.network.common;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * The header manager: asks the RequestHeaderProvider set by the app for each request's headers. With
 * none set, requests get no extra headers.
 */
public class HeaderProvider {

    private volatile RequestHeaderProvider headerProvider;

    public void setHeaderProvider(RequestHeaderProvider provider) {
        headerProvider = provider;
    }

    /**
     * Null when there is no provider.
     */
    public Map<String, String> getHeaders(String url, String method, RequestBody body) {
        RequestHeaderProvider provider = headerProvider;
        return provider == null ? null : provider.buildHeaders(url, method, body);
    }
}
