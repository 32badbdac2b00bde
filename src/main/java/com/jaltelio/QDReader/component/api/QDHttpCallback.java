package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * Sorts the answers of the audio book requests: Result 0 gives onLoadSuccess with the "Data"
 * object read as a ShelfBookItem (the book's purchase state), Result -2 onLogin (sign-in needed),
 * any other Result onHttpError(Result, Message). A request without an answer gives onDiscard, an
 * answer that is not JSON onConnectionError. Usable as an HttpCallback and as an ApiCallback.
 */
public abstract class QDHttpCallback extends HttpCallback implements ApiCallback {

    public abstract void onConnectionError(Exception exception);

    public abstract void onDiscard();

    public abstract void onHttpError(int errorCode, String errorMessage);

    public abstract void onLoadSuccess(int code, Object data);

    public abstract void onLogin();

    private void handle(JSONObject json) {
        int result = json.optInt("Result", -1);
        if (result == 0) {
            onLoadSuccess(0, new ShelfBookItem(json.optJSONObject("Data")));
        } else if (result == -2) {
            onLogin();
        } else {
            onHttpError(result, json.optString("Message"));
        }
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp == null ? null : resp.getJson();
        if (json == null) {
            onConnectionError(new Exception(resp == null ? "" : resp.getErrorMessage()));
        } else {
            handle(json);
        }
    }

    @Override
    public void onFailure(QDHttpResp resp) {
        if (resp == null) {
            onDiscard();
        } else {
            onHttpError(resp.getCode(), resp.getErrorMessage());
        }
    }

    @Override
    public void onSuccess(String json) {
        try {
            handle(new JSONObject(json));
        } catch (Exception e) {
            onConnectionError(e);
        }
    }

    @Override
    public void onError(int code, String message) {
        onHttpError(code, message);
    }
}
