/*
 * Hands a JSON reply unchanged to onObjectResult when run, the same delivery JsonCallbackTask
 * performs. A null callback means nothing is called.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONObject;

final class ResultCallbackTask implements Runnable {

    final LoginCallback callback;
    final JSONObject json;

    ResultCallbackTask(LoginCallback callback, JSONObject json) {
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
