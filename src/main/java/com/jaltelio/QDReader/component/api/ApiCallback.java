/*
 * Receives a reply's JSON text, or an error code and message.
 */
package com.jaltelio.QDReader.component.api;

public interface ApiCallback {
    void onSuccess(String json);

    void onError(int code, String message);
}
