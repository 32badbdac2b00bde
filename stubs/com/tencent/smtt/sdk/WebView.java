// Stand-in for the X5 web view (com.tencent.smtt.sdk.WebView): a frame around a platform android.webkit.WebView
// that every call and callback is handed on to.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Map;

/**
 * Like the X5 view, this is a FrameLayout holding the real web view, which fills it. Clients set here
 * receive the platform callbacks with this view as their WebView; scrolling of the page reaches
 * {@link #onScrollChanged}.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView view;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        view = new android.webkit.WebView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldL, int oldT) {
                super.onScrollChanged(l, t, oldL, oldT);
                pageScrolled(l, t, oldL, oldT);
            }
        };
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void pageScrolled(int l, int t, int oldL, int oldT) {
        onScrollChanged(l, t, oldL, oldT);
    }

    /** The platform view that does the work. */
    android.webkit.WebView getPlatformView() {
        return view;
    }

    /** The X5 core extension; there is no X5 core here, so always null (the platform engine runs). */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(view.getSettings());
        }
        return settings;
    }

    /** Hands the platform page callbacks on to the client, with this view as their WebView. */
    public void setWebViewClient(final WebViewClient client) {
        view.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandlerAdapter(handler), new SslErrorAdapter(error));
            }
        });
    }

    /** Hands the platform browser callbacks on to the client, with this view as their WebView. */
    public void setWebChromeClient(final WebChromeClient client) {
        view.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView v, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView v, String url, String message, String defaultValue,
                                      android.webkit.JsPromptResult result) {
                return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResultAdapter(result));
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, final android.webkit.ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        callback.onReceiveValue(value);
                    }
                }, new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams(params));
            }
        });
    }

    public void setDownloadListener(DownloadListener listener) {
        view.setDownloadListener(listener);
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        view.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        view.loadUrl(url, headers);
    }

    public void postUrl(String url, byte[] postData) {
        view.postUrl(url, postData);
    }

    public void loadData(String data, String mimeType, String encoding) {
        view.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public String getUrl() {
        return view.getUrl();
    }

    public void reload() {
        view.reload();
    }

    public void stopLoading() {
        view.stopLoading();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public void clearCache(boolean includeDiskFiles) {
        view.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        view.clearHistory();
    }

    public void clearView() {
        view.clearView();
    }

    /** The vertical scroll of the page (the frame itself never scrolls). */
    public int getWebScrollY() {
        return view.getScrollY();
    }

    public void onPause() {
        view.onPause();
    }

    public void onResume() {
        view.onResume();
    }

    public void destroy() {
        removeView(view);
        view.destroy();
    }

    /** Hands the platform SSL handler on under the X5 interface. */
    private static final class SslErrorHandlerAdapter implements com.tencent.smtt.export.external.interfaces.SslErrorHandler {
        private final android.webkit.SslErrorHandler handler;

        SslErrorHandlerAdapter(android.webkit.SslErrorHandler handler) {
            this.handler = handler;
        }

        @Override
        public void proceed() {
            handler.proceed();
        }

        @Override
        public void cancel() {
            handler.cancel();
        }
    }

    /** Hands the platform SSL error on under the X5 interface. */
    private static final class SslErrorAdapter implements com.tencent.smtt.export.external.interfaces.SslError {
        private final android.net.http.SslError error;

        SslErrorAdapter(android.net.http.SslError error) {
            this.error = error;
        }

        @Override
        public int getPrimaryError() {
            return error.getPrimaryError();
        }

        @Override
        public String getUrl() {
            return error.getUrl();
        }
    }

    /** Hands a platform JS prompt result on under the X5 interface. */
    private static final class JsPromptResultAdapter implements com.tencent.smtt.export.external.interfaces.JsPromptResult {
        private final android.webkit.JsPromptResult result;

        JsPromptResultAdapter(android.webkit.JsPromptResult result) {
            this.result = result;
        }

        @Override
        public void confirm(String value) {
            result.confirm(value);
        }

        @Override
        public void cancel() {
            result.cancel();
        }
    }
}
