package com.jaltelio.QDReader.framework.network.qd;

/**
 * HttpClientBuilder under the name some callers use; build gives a client with the default
 * RequestConfig.
 */
public final class QDHttpClientBuilder {

    public QDHttpClient build() {
        return new HttpClientBuilder().build();
    }
}
