/*
 * Two-way outcome listener; in the shown callers onSuccess gets either a message or a JSON object,
 * with the other null.
 */
package com.jaltelio.QDReader.component.api;

import org.json.JSONObject;

public abstract interface ResultCallback {

    /**
     * 成功回调
     */
    public abstract void onSuccess(String message, JSONObject object);

    /**
     * 失败回调
     */
    public abstract void onFailure(String message);
}
