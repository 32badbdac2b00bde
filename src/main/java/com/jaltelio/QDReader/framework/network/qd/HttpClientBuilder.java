/*
 * Collects settings into a RequestConfig and hands that same object to a new QDHttpClient; each
 * setter writes one config field and returns the builder for chaining.
 */
package com.jaltelio.QDReader.framework.network.qd;

import com.jaltelio.QDReader.framework.network.error.RequestConfig;

public final class HttpClientBuilder {

    RequestConfig config = new RequestConfig();

    public HttpClientBuilder(){}

    public HttpClientBuilder setCookieEnabled(boolean enabled){
        config.forceRefresh = enabled;
        return this;
    }

    /**
     * Writes config.cacheEnabled.
     */
    public HttpClientBuilder setDebug(boolean enabled){
        config.cacheEnabled = enabled;
        return this;
    }

    public HttpClientBuilder setRetryOnFailure(boolean enabled){
        config.mockEnabled = enabled;
        return this;
    }

    /**
     * The client keeps this config object itself, so setters called after build() still change
     * that client's requests.
     */
    public QDHttpClient build(){
        return new QDHttpClient(this);
    }

}
