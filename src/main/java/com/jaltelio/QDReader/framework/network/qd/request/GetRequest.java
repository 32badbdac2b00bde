/*
 * Runs an HTTP GET on the calling thread through the shared OkHttp client and reports the result
 * to an HttpCallback. run posts onStart to the client's handler and calls onRequest and onResponse
 * on the running thread. It then posts onSuccess or onFailure, followed by
 * QDHttpClient.cancelTask, back to the handler. With forceRefresh set, it first asks for any
 * cached copy, however stale, and delivers it, then makes a second request that accepts no stale
 * data; if the first answer already came from the network, the second is skipped. requestWithCache
 * builds the cache rules from the RequestConfig and turns image responses into failures.
 */
package com.jaltelio.QDReader.framework.network.qd.request;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.HttpClient;
import com.jaltelio.QDReader.framework.network.error.RequestConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.ResponseParser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest extends BaseTask
{
    public GetRequest(HttpClient httpClient, RequestConfig config) {
        super(httpClient, config);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public GetRequest(HttpClient httpClient, String path, String url, HttpCallback httpCallback, RequestConfig config)
    {
        super(httpClient, path, url, httpCallback, config);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * requestWithCache blocks until the exchange finishes, so everything after the onStart post
     * happens in order on this thread. Each posted runnable checks callback again, because it
     * reads the field when it runs, not when it is posted.
     */
    public void run()
    {
        //在主线程回调开始
        this.client.getHandler().post(new Runnable()
        {
            public void run()
            {
                if (GetRequest.this.callback != null) {
                    GetRequest.this.callback.onStart();
                }
            }
        });

        // Unlike onStart, onRequest runs on the current thread, before any request is made.
        if (this.callback != null) {
            this.callback.onRequest();
        }

        boolean forceRefresh = this.config.forceRefresh;
        if (forceRefresh)
        {
            //先尝试读取缓存，若得到的是网络响应则不再重复请求
            final QDHttpResp resp = requestWithCache(this.path, this.url, Integer.MAX_VALUE);
            boolean isNetworkResp;
            // networkResponse is non-null whenever the network was contacted, including a
            // conditional check of a cached entry; a pure cache hit leaves it null.
            if ((resp.getResponse() != null) && (resp.getResponse().networkResponse() != null)){
                isNetworkResp = true;
            } else{
                isNetworkResp = false;
            }
            if (this.callback != null)
            {
                if (resp.isSuccess()) {
                    this.callback.onResponse(resp);
                }
                this.client.getHandler().post(new Runnable()
                {
                    public void run()
                    {
                        if (GetRequest.this.callback != null)
                        {
                            if (resp.isSuccess()) {
                                GetRequest.this.callback.onSuccess(resp);
                            } else if (isNetworkResp) {
                                GetRequest.this.callback.onFailure(resp);
                            }
                            // After a cache hit, cancelTask is left to the runnable of the second
                            // request below.
                            if (isNetworkResp) {
                                QDHttpClient.cancelTask(GetRequest.this);
                            }
                        }
                    }
                });
            }
            // A network answer is delivered once; after a cache hit, the callback may get
            // onResponse and onSuccess twice, first with cached data and then with fresh data.
            if (isNetworkResp) {
                return;
            }
        }
        // A max-stale of 0 refuses stale entries, so a still-fresh cached entry can answer, but an
        // expired one goes to the server.
        final QDHttpResp resp = requestWithCache(this.path, this.url, 0);
        if (this.callback != null)
        {
            if (resp.isSuccess()) {
                this.callback.onResponse(resp);
            }
            this.client.getHandler().post(new Runnable()
            {
                public void run()
                {
                    if (GetRequest.this.callback != null)
                    {
                        if (resp.isSuccess()) {
                            GetRequest.this.callback.onSuccess(resp);
                        } else {
                            GetRequest.this.callback.onFailure(resp);
                        }
                        QDHttpClient.cancelTask(GetRequest.this);
                    }
                }
            });
        }
    }

    /**
     * Executes one GET synchronously. The listener sees the raw Response before ResponseParser
     * reads it. An IOException becomes ResponseParser.buildErrorResponse, and other exceptions
     * inside the try end in QDHttpResp(false, -10001).
     */
    public QDHttpResp requestWithCache(String path, String url, int maxStaleDays)
    {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // noCache makes OkHttp validate with the server before using a cached entry; noStore keeps
        // a mock-enabled response out of the cache.
        if (!this.config.cacheEnabled) {
            cacheBuilder.noCache();
        }
        if (this.config.mockEnabled) {
            cacheBuilder.noStore();
        }
        cacheBuilder.maxStale(maxStaleDays, TimeUnit.DAYS);
        if (path != null) {
            requestBuilder.tag(path);
        }
        requestBuilder.cacheControl(cacheBuilder.build());
        Request request = requestBuilder.build();
        try
        {
            Response response = this.client.getClient().newCall(request).execute();
            if (this.listener != null) {
                this.listener.onResponse(response, this.callback);
            }
            QDHttpResp resp = ResponseParser.parseResponse(response);
            try
            {
                // With no Content-Type header, MediaType.parse("") returns null and the .type()
                // call throws; the catch below prints it and the parsed response is returned
                // unchanged.
                if ("image".equals(MediaType.parse(response.header("Content-Type", "")).type()))
                {
                    //图片类型的响应：通过反射调用Cache的remove移除该请求的缓存，并返回错误
                    Cache cache = this.client.getClient().cache();
                    Method removeMethod = cache.getClass().getDeclaredMethod("remove", Request.class);
                    removeMethod.setAccessible(true);
                    removeMethod.invoke(cache, request);
                    // The failure replaces the parsed response only after the cache entry is
                    // removed; if any reflective step throws first, the parsed response is kept.
                    resp = new QDHttpResp(false, -10014);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return resp;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return ResponseParser.buildErrorResponse(e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only when a non-I/O exception leaves the outer try, such as one thrown by the
        // listener or the parser.
        return new QDHttpResp(false, -10001);
    }
}
