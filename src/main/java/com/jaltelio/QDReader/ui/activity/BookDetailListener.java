package com.jaltelio.QDReader.ui.activity;

import org.json.JSONObject;

/**
 * Receives the book JSON ShowBookView loaded and its reading info (null when there was none).
 */
public interface BookDetailListener {
    void onResult(JSONObject bookJson, JSONObject readingInfo);
}
