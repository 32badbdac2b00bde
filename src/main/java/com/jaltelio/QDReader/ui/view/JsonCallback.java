package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

/**
 * Receives the JSON a book store page loaded.
 */
public interface JsonCallback {
    void onJsonResult(JSONObject result);
}
