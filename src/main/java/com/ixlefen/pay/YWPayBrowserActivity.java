/*
 * Shows a URL passed in the "Url" extra inside a WebView, with back and refresh buttons and a
 * progress bar that tracks page loading. Before the first load and before each link the WebView
 * follows, bindJsAction checks the target host and either adds or removes the "JSAction"
 * JavaScript bridge. All link navigation is handled here, so it stays inside this WebView. The
 * back button finishes with RESULT_CANCELED.
 */
package com.ixlefen.pay;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixlefen.pay.core.app.AppLogger;

@SuppressLint({
		"SetJavaScriptEnabled", "AddJavascriptInterface" })
public class YWPayBrowserActivity extends YWPayBaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	ProgressBar progressBar;
	private ImageView refreshButton;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yw_pay_browser_layout);
		initViews();

		// A missing extra gives null, and bindJsAction then removes the bridge instead of adding
		// it.
		String url = getIntent().getStringExtra("Url");
		AppLogger.info("openUrl url:" + url);
		bindJsAction(webView, url);
		webView.loadUrl(url);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btnBack);
		refreshButton = (ImageView) findViewById(R.id.btnRefresh);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.webView);

		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		// Set up the progress bar
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);

		final WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Shown while progress is below 100 and hidden once it reaches 100, so a page that
				// stops loading early can leave the bar visible.
				if (progressBar != null) {
					progressBar.setProgress(newProgress);
					if (newProgress >= 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		};
		webView.setWebChromeClient(chromeClient);
		final WebViewClient webViewClient = new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				AppLogger.debug("onPageStarted url:" + url);
				super.onPageStarted(view, url, favicon);
			};

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				bindJsAction(view, url);
				view.loadUrl(url);

				return true;
			}

		};
		webView.setWebViewClient(webViewClient);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocusFromTouch();
	}

	/** Only pages of the pay server get the JSAction bridge; the page that url loads has it or not. */
	private void bindJsAction(WebView view, String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		// The host is compared without regard to case against the host of PaySdk.url(""), so only
		// the scheme-independent host decides, not the path.
		if (host != null && host.equalsIgnoreCase(Uri.parse(PaySdk.url("")).getHost())) {
			view.addJavascriptInterface(new JsActionBridge(this), "JSAction");
		} else {
			view.removeJavascriptInterface("JSAction");
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnBack) {
			// Canceled is set here; a page or user reaching this screen's end any other way leaves
			// the default result.
			setResult(RESULT_CANCELED);
			finish();
		} else if (viewId == R.id.btnRefresh) {
			if (webView != null) {
				webView.reload();
			}
		}
	}
}
