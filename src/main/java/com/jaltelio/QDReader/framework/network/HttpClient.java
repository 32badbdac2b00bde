/*
 * Wraps one OkHttpClient configured from an HttpClientBuilder, together with a handler created on
 * the main looper. The constructor applies shared timeouts, a disk cache, the builder's cookie
 * store and three interceptors, then builds the client once. Callers only read the results through
 * the two getters.
 */
package com.jaltelio.QDReader.framework.network;

import android.os.Looper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.storage.CacheDirs;
import com.jaltelio.QDReader.framework.network.common.HeaderInterceptor;
import com.jaltelio.QDReader.framework.network.common.QDHttpLogInterceptor;
import com.jaltelio.QDReader.framework.network.common.ResponseInterceptor;
import com.jaltelio.QDReader.framework.network.qd.cookie.CookieJarAdapter;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClient
{

    /**
     * Shared by every instance and applied equally to connect, read and write: 20000 ms, or 20
     * seconds each.
     */
    private static int timeoutMs = 20000;
    private OkHttpClient client;
    private OkHttpClient.Builder builder;
    private WeakCallbackHandler handler;

    /**
     * This constructor is package-private and takes the package-private HttpClientAccess, so only
     * code in this package, such as HttpClientBuilder.build, which passes null, creates instances.
     * The access argument is not used.
     */
    HttpClient(HttpClientBuilder httpClientBuilder, HttpClientAccess access)
    {
        this(httpClientBuilder);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    private HttpClient(HttpClientBuilder httpClientBuilder)
    {
        handler = new WeakCallbackHandler(Looper.getMainLooper(), null);
        // The disk cache lives under CacheDirs.getHttpCachePath and is capped at 31457280 bytes
        // (30 MiB); cookies go through the builder's store via CookieJarAdapter.
        builder = (new OkHttpClient.Builder()).connectTimeout(timeoutMs, TimeUnit.MILLISECONDS).readTimeout(timeoutMs, TimeUnit.MILLISECONDS).writeTimeout(timeoutMs, TimeUnit.MILLISECONDS).cache(new Cache(new File(CacheDirs.getHttpCachePath()), 31457280L)).cookieJar(new CookieJarAdapter(httpClientBuilder.cookieStore));
        // Application interceptors run in the order they are added, so logging sits innermost: it
        // sees requests after the header and response interceptors have handled them, and
        // responses before.
        builder.addInterceptor(new HeaderInterceptor(httpClientBuilder.headerInterceptor));
        builder.addInterceptor(new ResponseInterceptor(httpClientBuilder.responseInterceptor));
        QDHttpLogInterceptor logInterceptor = new QDHttpLogInterceptor();
        logInterceptor.setLevel(QDHttpLogInterceptor.Level.BODY);
        builder.addInterceptor(logInterceptor);
        client = builder.build();
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public OkHttpClient getClient()
    {
        return client;
    }

    public WeakCallbackHandler getHandler()
    {
        return handler;
    }

}
