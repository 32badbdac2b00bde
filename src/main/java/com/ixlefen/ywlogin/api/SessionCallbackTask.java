/*
 * Reads sessionKey and imgSrc from the "data" object of a reply and passes them to
 * onStringPairResult. Nothing is delivered if the callback is null, the JSON is null or the data
 * object is missing.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONObject;

final class SessionCallbackTask implements Runnable {

    final LoginCallback callback;
    final JSONObject json;

    SessionCallbackTask(LoginCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        if (callback != null && json!=null) {
            JSONObject jsonObject = json.optJSONObject("data");
            if(jsonObject!=null){
                callback.onStringPairResult(jsonObject.optString("sessionKey"), jsonObject.optString("imgSrc"));
            }
        }
    }
}
