/*
 * Receives a book detail answer: detail and discount objects, or an error message.
 */
package com.jaltelio.QDReader.component.api;

import org.json.JSONObject;

public interface BookCallback {
    void onSuccess(final JSONObject data,final JSONObject freeData);

    void onError(String errMsg);
}
