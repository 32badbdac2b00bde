/*
 * Runnable posted by FixedWebView.loadUrlWithCookie(String, Map) that later calls the view's
 * loadUrl(url, headers), relying on that override's own null and empty check.
 */
package com.qq.reader.liveshow.views.customviews;

import com.android.internal.util.Predicate;

import java.util.Map;

class LoadUrlWithHeadersTask implements Runnable
{
    final FixedWebView webView;
    final String url;
    final Map headers;

    LoadUrlWithHeadersTask(FixedWebView webView, String url, Map headers)
    {
        this.webView = webView;
        this.url = url;
        this.headers = headers;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        webView.loadUrl(url, headers);
    }
}
