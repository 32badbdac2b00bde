package com.jaltelio.QDReader.component.bll.manager;

import org.json.JSONObject;

/**
 * Callback for book requests: parsed JSON on success, or message and code.
 */
public interface BookRequestListener {
    void onSuccess(JSONObject json);

    void onError(String message, int code);
}
