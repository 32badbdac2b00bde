/*
 * Wraps a JSON array so that running it hands the array to the callback's onArrayResult. A null
 * callback makes it a no-op.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONArray;

/**
 * 请求数组内容
 */
final class ArrayCallbackTask implements Runnable {

    final LoginCallback callback;
    final JSONArray array;

    ArrayCallbackTask(LoginCallback callback, JSONArray array) {
        this.callback = callback;
        this.array = array;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onArrayResult(array);
        }
    }
}
