/*
 * Combines the "phoneKey" string read from a JSON reply with a session key given at construction,
 * and passes both to onUserInfo. A missing phoneKey becomes an empty string.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONObject;

final class PhoneKeyCallbackTask implements Runnable {

    final LoginCallback callback;
    final JSONObject json;
    final String sessionKey;

    PhoneKeyCallbackTask(LoginCallback callback, JSONObject json, String sessionKey) {
        this.callback = callback;
        this.json = json;
        this.sessionKey = sessionKey;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onUserInfo(json.optString("phoneKey"),sessionKey);
        }
    }
}
