/*
 * Runnable posted by FixedWebView.loadUrlWithCookie(String) that later loads its URL through the
 * view's guarded loadUrl, skipping null or empty URLs.
 */
package com.qq.reader.liveshow.views.customviews;

import com.android.internal.util.Predicate;

class LoadUrlTask implements Runnable
{
    final FixedWebView webView;
    final String url;

    LoadUrlTask(FixedWebView webView, String url)
    {
        this.webView = webView;
        this.url = url;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        if (url == null || url.length() == 0)
            return;
        webView.loadUrl(url);
    }
}
