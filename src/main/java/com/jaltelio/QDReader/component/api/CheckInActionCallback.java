/*
 * Receives the parsed check-in reply, or an error text.
 */
package com.jaltelio.QDReader.component.api;

import org.json.JSONObject;

public interface CheckInActionCallback {
    void onSuccess(JSONObject json);

    void onError(String error);
}
