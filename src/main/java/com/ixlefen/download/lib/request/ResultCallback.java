/*
 * Callback that receives a single string result from a request.
 */
package com.ixlefen.download.lib.request;

public interface ResultCallback {
    void onResult(String result);
}
