// Stand-in for the X5 chrome client (com.tencent.smtt.sdk.WebChromeClient); the X5 WebView stand-in hands the
// platform callbacks on to it.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

/**
 * Browser-side callbacks of a {@link WebView}. Returning false from the prompt or file chooser callback
 * leaves the default behaviour in place.
 */
public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }

    /** The file chooser call of old web views; the platform engine no longer makes it. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
    }

    /** What a page's file input asks for; wraps the platform parameters. */
    public static class FileChooserParams {
        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public String[] getAcceptTypes() {
            return params.getAcceptTypes();
        }

        public boolean isCaptureEnabled() {
            return params.isCaptureEnabled();
        }

        public Intent createIntent() {
            return params.createIntent();
        }
    }
}
