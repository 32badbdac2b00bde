package com.jaltelio.QDReader.framework.webview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web view client that lets the page's PluginEngine (may be null) take the URLs it handles;
 * the rest load in the view.
 */
public class BaseWebViewClient extends WebViewClient {

    protected final PluginEngine pluginEngine;

    public BaseWebViewClient(PluginEngine pluginEngine) {
        this.pluginEngine = pluginEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (pluginEngine != null && (pluginEngine.handleScheme(url) || pluginEngine.handleUrl(url))) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
