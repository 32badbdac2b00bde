/*
 * Collects a cookie store, a header provider and a response handler list through chained setters,
 * then builds an HttpClient from them. HttpClient reads the three package-private fields directly.
 * Any setter not called leaves its field null when build runs.
 */
package com.jaltelio.QDReader.framework.network;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.common.CookieStore;
import com.jaltelio.QDReader.framework.network.common.HeaderProvider;
import com.jaltelio.QDReader.framework.network.common.ResponseHandlerList;

public final class HttpClientBuilder
{

    CookieStore cookieStore;
    HeaderProvider headerInterceptor;
    ResponseHandlerList responseInterceptor;

    public HttpClientBuilder()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public HttpClientBuilder setCookieStore(CookieStore cookieStore)
    {
        this.cookieStore = cookieStore;
        return this;
    }

    public HttpClientBuilder setHeaderInterceptor(HeaderProvider headerProvider)
    {
        headerInterceptor = headerProvider;
        return this;
    }

    public HttpClientBuilder setResponseInterceptor(ResponseHandlerList responseHandlers)
    {
        responseInterceptor = responseHandlers;
        return this;
    }

    public HttpClient build()
    {
        // Each call builds a new HttpClient, with its own OkHttpClient, from the current field
        // values.
        return new HttpClient(this, null);
    }
}
