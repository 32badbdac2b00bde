/*
 * Success and error callbacks whose errors carry only a message string, no code.
 */
package com.jaltelio.QDReader.component.api;

import org.json.JSONObject;

public interface MessageListener {
    void onSuccess(String message, JSONObject json);

    void onError(String message);
}
