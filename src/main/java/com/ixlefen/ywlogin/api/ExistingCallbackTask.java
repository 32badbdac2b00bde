/*
 * Reads the "existing" member of a reply as a boolean and passes it to onBooleanResult. A missing
 * member gives false, and a null callback makes it a no-op.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONObject;

/**
 * 判断用户是否存在
 */
final class ExistingCallbackTask implements Runnable {

    final LoginCallback callback;
    final JSONObject json;

    ExistingCallbackTask(LoginCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onBooleanResult(json.optBoolean("existing"));
        }
    }
}
