/*
 * A WebView client for QDBrowserActivity that decides which URLs the page may load itself and
 * which are passed to the activity or to a deep-link router. As pages start and finish, it updates
 * the activity's progress bar, buttons, containers and error view. SSL errors always end in
 * cancelling the load. All of this state belongs to the activity and is read or written directly
 * through its fields and methods.
 */
package com.jaltelio.QDReader.webview;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.webview.BaseWebViewClient;
import com.jaltelio.QDReader.framework.webview.PluginEngine;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

class BrowserWebViewClient extends BaseWebViewClient {
    final QDBrowserActivity activity;

    public BrowserWebViewClient(QDBrowserActivity activity, PluginEngine pluginEngine) {
        super(pluginEngine);
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Scheme checks use a lowercased copy of the URL, so they ignore case. Since "http" is a
     * prefix of "https", both go through the same branch.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d("webview shouldOverrideUrlLoading:" + url);
        if (url.toLowerCase().startsWith("sms:")) {
            this.activity.openSms(url);
            return true;
        } else if (url.toLowerCase().startsWith("http")) {
            // An http(s) URL that carries this marker is not loaded; the activity finishes and
            // receives the URL. Every other web URL returns false, so the WebView loads it.
            if (url.toLowerCase().contains("QQLoginReValidate=1".toLowerCase())) {
                this.activity.finishWithOutSiteResult(url);
                return true;
            }
            return false;
        } else if (url.toLowerCase().startsWith("qdreader")) {
            // The config update is applied before the finish check, so it runs whether or not the
            // URL contains finish=1.
            DeepLinkRouter.handleUpdateConfig(this.activity, Uri.parse(url));
            if (!url.toLowerCase().contains("finish=1")) {
                return true;
            }
            this.activity.finish();
            return true;
        } else {
            // Schemes not handled above are left to the base client and its plugin engine.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Hands the finished URL to the activity to parse its query parameters, skipping empty URLs.
     */
    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        Logger.d("webview onPageFinished:" + str);
        if (!TextUtils.isEmpty(str)) {
            this.activity.parseUrlParams(str);
        }
        if (this.activity.isJiechiMode) {
            this.activity.codeSourceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the page UI on each navigation: textButton is hidden, the progress bar is shown, and
     * the web content is shown only while a network is available.
     */
    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        Logger.d("webview onPageStarted:" + str);
        if (this.activity.textButton != null && this.activity.textButton.getVisibility() == View.VISIBLE) {
            this.activity.textButton.setVisibility(View.GONE);
        }
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setVisibility(View.VISIBLE);
        }
        if (this.activity.webView != null) {
            if (NetworkUtils.isWifi() || NetworkUtils.isNetworkAvailable()) {
                this.activity.mainContainer.setVisibility(View.VISIBLE);
                this.activity.webView.setVisibility(View.VISIBLE);
            } else {
                if (this.activity.refreshLayout != null) {
                    // With no network, the refresh layout shows the message for error code -10004,
                    // and the WebView and its container are hidden.
                    this.activity.refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
                }
                this.activity.webView.setVisibility(View.GONE);
                this.activity.mainContainer.setVisibility(View.GONE);
            }
            // Only when a tagName is set, textButton stays hidden on tagUrl and is shown on any
            // other URL.
            if (!(TextUtils.isEmpty(str) || this.activity.tagName == null)) {
                if (str.equals(this.activity.tagUrl)) {
                    this.activity.textButton.setVisibility(View.GONE);
                } else {
                    this.activity.textButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Both dialog buttons cancel the handler, so a page with an SSL error never goes on loading.
     * If the activity is already finishing, the load is cancelled at once and no dialog is shown.
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler sslErrorHandler, SslError sslError) {
        if (!this.activity.isFinishing()) {
            DialogHelper.showTwoButtonDialog(view.getContext(), "", "SSL证书验证失败，已停止访问。", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    sslErrorHandler.cancel();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    sslErrorHandler.cancel();
                }
            });
        } else {
            sslErrorHandler.cancel();
        }
    }
}
