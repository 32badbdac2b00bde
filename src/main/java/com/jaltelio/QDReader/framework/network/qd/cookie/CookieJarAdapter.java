/*
 * Adapts a CookieStore to OkHttp's CookieJar: cookies from responses are handed to the store's
 * cookie manager, while requests get no cookies from this jar.
 */
package com.jaltelio.QDReader.framework.network.qd.cookie;

import com.jaltelio.QDReader.framework.network.common.CookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarAdapter implements CookieJar {

    private CookieStore cookieStore;

    public CookieJarAdapter(CookieStore store) {
        this.cookieStore = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Skips empty lists and a missing store or manager.
        if (cookies != null && cookies.size() > 0
                && cookieStore != null && cookieStore.getCookieManager() != null) {
            cookieStore.getCookieManager().saveCookies(cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return new ArrayList<>();
    }

}
