package com.jaltelio.QDReader.component.bll.callback;

import org.json.JSONObject;

/** Answer of a request whose "Data" object is handed on as it is. */
public interface JsonCallback {
    void onSuccess(JSONObject result);

    void onError(String error);
}
