/*
 * Unpacks a data object into a session key, an image source and a needs-validation flag, and
 * passes them to onStringFlagResult. With a null callback the JSON is never read. Missing keys
 * become empty strings or false through the opt accessors.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONObject;

final class CodeResultCallbackTask implements Runnable {

    final LoginCallback callback;
    final JSONObject json;

    CodeResultCallbackTask(LoginCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        if (callback != null) {
            String sessionKey = json.optString("sessionKey");
            String imgSrc = json.optString("imgSrc");
            boolean needValidateCode = json.optBoolean("needValidateCode");
            callback.onStringFlagResult(sessionKey, imgSrc, needValidateCode);
        }
    }
}
