/*
 * Success and error callbacks whose error also carries a numeric code: the server Result, the
 * failed response's code, or -10001.
 */
package com.jaltelio.QDReader.component.api;

import org.json.JSONObject;

public interface ResultListener {
    void onSuccess(String message, JSONObject json);

    void onError(String message, int errCode);
}
