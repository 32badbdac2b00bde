package com.ixlefen.pay;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/** "JSAction" of the pay pages: close() ends the browser screen, paid() ends it with RESULT_OK. */
class JsActionBridge {
	final YWPayBrowserActivity activity;

	JsActionBridge(YWPayBrowserActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void close() {
		finish(Activity.RESULT_CANCELED);
	}

	@JavascriptInterface
	public void paid() {
		finish(Activity.RESULT_OK);
	}

	private void finish(final int resultCode) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setResult(resultCode);
				activity.finish();
			}
		});
	}
}
