/*
 * Receives the recommendation answer: Data as text, or an error message.
 */
package com.jaltelio.QDReader.component.api;

public interface DetailCallback {
    void onSuccess(String data);

    void onError(String message);
}
