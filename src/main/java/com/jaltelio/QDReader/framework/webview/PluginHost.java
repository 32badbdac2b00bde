package com.jaltelio.QDReader.framework.webview;

import android.app.Activity;

/**
 * What a plugin works in: the page's web view (null for a plugin run from a deep link) and the
 * activity showing it.
 */
public class PluginHost {

    private final CustomWebView webView;
    private final Activity activity;

    public PluginHost(CustomWebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public Activity getActivity() {
        return activity;
    }
}
