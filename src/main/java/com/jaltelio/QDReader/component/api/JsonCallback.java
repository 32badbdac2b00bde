package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of a request whose "Data" is an object or an array: onResponse sees every response,
 * then exactly one of onObjectLoaded/onArrayLoaded (Result 0), onFailed (another Result) or
 * onError (no response or no JSON).
 */
public interface JsonCallback {
    void onResponse(QDHttpResp resp);

    void onObjectLoaded(JSONObject data);

    void onArrayLoaded(JSONArray data);

    void onFailed(String message);

    void onError(String message);
}
