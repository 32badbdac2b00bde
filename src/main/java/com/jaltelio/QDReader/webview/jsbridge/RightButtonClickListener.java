/*
 * Reports each click on the view it is attached to back to the page. Every click builds a
 * JSONObject holding onclick "setNavigationRightButton" and the callbackId given at construction.
 * That object goes through the plugin's buildResult to the JavaScript function "execCallback" via
 * callJs.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class RightButtonClickListener implements View.OnClickListener {
    RightButtonClickListener(JsSdkHandler plugin, int callbackId) {
        this.plugin = plugin;
        this.callbackId = callbackId;
    }

    @Override
    public void onClick(View view) {
        try {
            JSONObject data = new JSONObject();
            data.put("onclick", "setNavigationRightButton");
            data.put("callbackId", callbackId);
            plugin.callJs("execCallback", plugin.buildResult(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final JsSdkHandler plugin;
    final int callbackId;
}
