package com.jaltelio.QDReader.framework.network.common;

import java.util.List;

import okhttp3.Cookie;

/**
 * Hands the cookies of responses to the CookieListener set by the app; without a listener they
 * are dropped. The store is its own cookie manager.
 */
public class CookieStore {

    private volatile CookieListener cookieListener;

    public CookieStore getCookieManager() {
        return this;
    }

    public void setCookieListener(CookieListener listener) {
        cookieListener = listener;
    }

    public void saveCookies(List<Cookie> cookies) {
        CookieListener listener = cookieListener;
        if (listener != null) {
            listener.onCookiesReceived(cookies);
        }
    }
}
