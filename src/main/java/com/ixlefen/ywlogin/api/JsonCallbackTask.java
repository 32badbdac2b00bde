/*
 * Passes a whole JSON reply, unexamined, to the callback's onObjectResult when run, and skips the
 * call if the callback is null.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONObject;

final class JsonCallbackTask implements Runnable {

    final LoginCallback callback;
    final JSONObject json;

    JsonCallbackTask(LoginCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onObjectResult(json);
        }
    }
}
