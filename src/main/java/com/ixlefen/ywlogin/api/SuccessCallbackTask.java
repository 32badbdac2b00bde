/*
 * Reports success through onErrorWithData, using code 0 and the message "ok" with the reply JSON
 * attached as data.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONObject;

/**
 * 获取请求成功
 */
final class SuccessCallbackTask implements Runnable {

    final LoginCallback callback;
    final JSONObject json;

    SuccessCallbackTask(LoginCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onErrorWithData(0, "ok", json);
        }
    }
}
