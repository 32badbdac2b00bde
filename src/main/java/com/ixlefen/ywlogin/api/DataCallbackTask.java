/*
 * Reads the "data" member of a reply as a string and passes it to onStringResult. An absent member
 * yields an empty string, and a null callback skips the read.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONObject;

/**
 * 获取网络请求返回的data内容
 */
final class DataCallbackTask implements Runnable {

    final LoginCallback callback;
    final JSONObject json;

    DataCallbackTask(LoginCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onStringResult(json.optString("data"));
        }
    }
}
