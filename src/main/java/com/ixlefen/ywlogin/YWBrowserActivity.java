package com.ixlefen.ywlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Opens a login page of the login server (extra "Url"). When the page goes to a URL carrying
 * ywkey, the login is done: that URL is returned as extra "Url" with RESULT_OK.
 */
public class YWBrowserActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResLayouts.ywlogin_activity_browser);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SslDialogHost(this));
		((ViewGroup) findViewById(ResIds.mWebViewLayout)).addView(webView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		findViewById(ResIds.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		String url = getIntent().getStringExtra("Url");
		if (url == null || onPageUrl(url)) {
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	/** True when the URL ends the login, which then finishes this screen. */
	boolean onPageUrl(String url) {
		if (url != null && url.contains("ywkey=")) {
			setResult(RESULT_OK, new Intent().putExtra("Url", url));
			finish();
			return true;
		}
		return false;
	}

	void setTitleText(String title) {
		((TextView) findViewById(ResIds.mTitle)).setText(title);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
