package com.jaltelio.QDReader.framework.webview;

import android.content.Intent;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page plugin: answers qdreader://KEY/method calls from a page or a deep link. A call reaches
 * handleJsCall, which by default passes it to dispatchCall; a plugin overrides one of them and
 * returns true for the calls it takes. Results go back to the page by calling a
 * JavaScript function with a JSON argument ("execCallback" unless the caller names another).
 */
public abstract class ActionPlugin {

    protected PluginHost runtime;

    public void setHost(PluginHost host) {
        runtime = host;
    }

    /**
     * Called once after setHost, before the first call.
     */
    public void load() {
    }

    protected boolean handleJsCall(String url, String host, String method, String... args) {
        return dispatchCall(url, host, method, args);
    }

    protected boolean dispatchCall(String url, String host, String method, String... args) {
        return false;
    }

    /**
     * Whether this plugin took the result of an activity it started; none do by default.
     */
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Called when the page's engine is destroyed.
     */
    protected void onDestroy() {
    }

    /**
     * Passes an activity result to the engine's plugins; true when one took it.
     */
    public static boolean handleActivityResult(PluginEngine engine, int requestCode, int resultCode, Intent data) {
        return engine != null && engine.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The JSON text of a result.
     */
    public String buildResult(JSONObject data) {
        return data == null ? "{}" : data.toString();
    }

    /**
     * Calls function(result) in the page, on the main thread; an empty function name means
     * "execCallback". Without a page (a deep link) there is nobody to answer and nothing happens.
     */
    public void callJs(String function, String result) {
        final CustomWebView webView = runtime == null ? null : runtime.getWebView();
        if (webView == null) {
            return;
        }
        final String script = "javascript:" + (function == null || function.length() == 0 ? "execCallback" : function)
                + "(" + (result == null ? "" : result) + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrlDirect(script);
            }
        });
    }

    /**
     * Adds callbackId to the data before calling the function with it.
     */
    public void callJsWithCallbackId(String function, JSONObject data, int callbackId) {
        try {
            data.put("callbackId", callbackId);
        } catch (JSONException e) {
            Logger.exception(e);
        }
        callJs(function, buildResult(data));
    }
}
