package com.jaltelio.QDReader.framework.network.common;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Builds the extra headers of one request from its URL, method and body (null for a GET).
 */
public interface RequestHeaderProvider {

    Map<String, String> buildHeaders(String url, String method, RequestBody body);
}
