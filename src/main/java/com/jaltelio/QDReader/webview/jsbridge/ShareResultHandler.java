/*
 * Forwards a share outcome to the page. onShareResult logs the result and puts the callbackId
 * given at construction and the int status into a JSONObject. That object goes through the
 * plugin's buildResult to callJs with an empty callback name.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ShareResultHandler implements ShareResultListener {
    ShareResultHandler(JsSdkHandler plugin, int callbackId) {
        this.plugin = plugin;
        this.callbackId = callbackId;
    }

    @Override
    public void onShareResult(int result) {
        Logger.d(JsSdkHandler.LOG_TAG, "QDAppApiPlugin start to handle share result");
        JSONObject data = new JSONObject();
        try {
            data.put("callbackId", callbackId);
            data.put("status", result);
            Logger.d(JsSdkHandler.LOG_TAG, "Share result : " + result);
        } catch (JSONException e) {
            Logger.exception(e);
        }
        plugin.callJs("", plugin.buildResult(data));
    }

    final JsSdkHandler plugin;
    final int callbackId;
}
