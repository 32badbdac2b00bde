package com.jaltelio.QDReader.framework.network.common;

import com.jaltelio.QDReader.framework.network.HttpClient;
import com.jaltelio.QDReader.framework.network.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.error.RequestConfig;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

/**
 * What every QDHttpClient shares: one HttpClient (one OkHttpClient, cache and handler) built on
 * first use with the app-wide header manager, cookie manager and response handlers, and the
 * login handler that sees each raw response. Each client keeps its own RequestConfig.
 */
public abstract class BaseHttpClient {

    private static final HeaderProvider headerManager = new HeaderProvider();
    private static final CookieStore cookieManager = new CookieStore();
    private static final ResponseHandlerList responseHandlers = new ResponseHandlerList();
    private static volatile ResponseListener loginHandler;
    private static HttpClient sharedClient;
    private static QDHttpClient instance;

    protected RequestConfig config;
    protected HttpClient httpClient;
    protected ResponseListener listener;

    protected BaseHttpClient() {
        httpClient = getSharedClient();
        listener = loginHandler;
    }

    private static synchronized HttpClient getSharedClient() {
        if (sharedClient == null) {
            sharedClient = new HttpClientBuilder().setCookieStore(cookieManager)
                    .setHeaderInterceptor(headerManager).setResponseInterceptor(responseHandlers).build();
        }
        return sharedClient;
    }

    /**
     * A client with the default RequestConfig, made on first use.
     */
    public static synchronized QDHttpClient getInstance() {
        if (instance == null) {
            instance = new com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder().build();
        }
        return instance;
    }

    public static HeaderProvider getHeaderManager() {
        return headerManager;
    }

    public static CookieStore getCookieManager() {
        return cookieManager;
    }

    /**
     * Clients made from now on, and the shared instance, pass each raw response to this handler.
     */
    public static synchronized void setLoginHandler(ResponseListener handler) {
        loginHandler = handler;
        if (instance != null) {
            instance.listener = handler;
        }
    }

    /**
     * The handler sees the body text of every text response of every client.
     */
    public void addResponseHandler(ResponseHandler handler) {
        responseHandlers.addResponseHandler(handler);
    }

    public void removeResponseHandler(ResponseHandler handler) {
        responseHandlers.removeResponseHandler(handler);
    }
}
