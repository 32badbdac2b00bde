/*
 * The caller binds views and a PluginEngine through the setters, then the web view drives the
 * overrides. Progress and title events update the bound bar, text view and history. Prompts go to
 * the engine first. A file chooser stores its callback and starts a system picker from the
 * activity behind the bound views. The activity later reads that callback with the getters and
 * answers it with the picked Uri.
 */
package com.jaltelio.QDReader.framework.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * The browser's chrome client: shows load progress in the bound bar (hidden at 100), shows each
 * page title in the bound text view and appends it to the bound history, and lets a page pick a
 * file: the picker is started with request code FILE_CHOOSER_REQUEST and the callback is kept for
 * the activity to answer. A page may also call plugins with prompt("qdreader://..."), which the
 * bound PluginEngine answers instead of showing a prompt.
 */
public class CustomWebChromeClient extends BaseWebChromeClient {

    /**
     * The activity must match this request code in onActivityResult to answer the stored upload
     * callback.
     */
    public static final int FILE_CHOOSER_REQUEST = 3;

    private PluginEngine pluginEngine;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * A list owned by the caller; each title received is appended and repeats are not filtered, so
     * a page that reports its title twice appears twice.
     */
    private List<String> history;
    /**
     * There are two callbacks because openFileChooser hands back a single Uri and
     * onShowFileChooser an array. Only the one that opened the picker is set, and it is kept until
     * the activity reads it.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackAboveL;

    public void setPluginEngine(PluginEngine engine) {
        pluginEngine = engine;
    }

    public void setProgressBar(ProgressBar bar) {
        progressBar = bar;
    }

    public void bindTitle(TextView titleView, List<String> history) {
        this.titleView = titleView;
        this.history = history;
    }

    public ValueCallback<Uri> getUploadCallback() {
        return uploadCallback;
    }

    public void setUploadCallback(ValueCallback<Uri> callback) {
        uploadCallback = callback;
    }

    public ValueCallback<Uri[]> getUploadCallbackAboveL() {
        return uploadCallbackAboveL;
    }

    public void setUploadCallbackAboveL(ValueCallback<Uri[]> callback) {
        uploadCallbackAboveL = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // Only 100 or more hides the bar; any lower value, such as the first progress of the
            // next load, shows it again.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Null titles are ignored for both the text view and the history.
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        if (history != null && title != null) {
            history.add(title);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // When the engine takes the message, confirm("") answers the page's prompt with an empty
        // string and returning true keeps the dialog from showing. Any other message gets the
        // default prompt handling.
        if (pluginEngine != null && message != null && pluginEngine.handleScheme(message, url)) {
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // This is the entry point with a single Uri result; pick gets the page's accept type as it
        // is.
        uploadCallback = callback;
        pick(acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        uploadCallbackAboveL = callback;
        String[] types = params == null ? null : params.getAcceptTypes();
        // Only the first accept type is used; with none, pick falls back to any type. Returning
        // true tells the web view that the callback will be answered.
        pick(types != null && types.length > 0 ? types[0] : null);
        return true;
    }

    private void pick(String acceptType) {
        // The activity is found through the bound views' contexts, the title view first. A view
        // whose context is not itself an Activity gives none.
        Activity activity = null;
        if (titleView != null && titleView.getContext() instanceof Activity) {
            activity = (Activity) titleView.getContext();
        } else if (progressBar != null && progressBar.getContext() instanceof Activity) {
            activity = (Activity) progressBar.getContext();
        }
        // With no activity to start the picker, both callbacks are answered with null at once and
        // cleared, so the page is not left waiting for a file.
        if (activity == null) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadCallbackAboveL != null) {
                uploadCallbackAboveL.onReceiveValue(null);
                uploadCallbackAboveL = null;
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
        // The chooser has no title; its result comes back to the activity's onActivityResult under
        // FILE_CHOOSER_REQUEST.
        activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
    }
}
