package com.ixlefen.ywlogin;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of YWBrowserActivity: refuses to load a page with a bad certificate and tells
 * the user, shows the progress bar while a page loads, and hands each page URL to the activity.
 */
class SslDialogHost extends WebViewClient {
	final YWBrowserActivity activity;

	SslDialogHost(YWBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (activity.isFinishing()) {
			handler.cancel();
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage("证书校验失败，已停止访问。")
				.setPositiveButton("确定", new SslCancelListener(this, handler))
				.setCancelable(false)
				.show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return activity.onPageUrl(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.findViewById(ResIds.browser_progress).setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.findViewById(ResIds.browser_progress).setVisibility(View.GONE);
		activity.setTitleText(view.getTitle());
	}
}
