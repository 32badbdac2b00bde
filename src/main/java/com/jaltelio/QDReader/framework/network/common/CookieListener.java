package com.jaltelio.QDReader.framework.network.common;

import java.util.List;

import okhttp3.Cookie;

/**
 * Receives the cookies of each response that sets any, on the thread that ran the request.
 */
public interface CookieListener {

    void onCookiesReceived(List<Cookie> cookies);
}
