package com.jaltelio.QDReader.framework.network.qd;

import org.json.JSONObject;

/**
 * An HttpCallback for JSON replies: a successful response whose body is a JSON object goes to
 * onHandleResponse; a failure, or a body that is not JSON, goes to onHandleError with the
 * response's code and error message.
 */
public abstract class ResultCallback extends HttpCallback {

    public abstract void onHandleResponse(JSONObject result);

    public abstract void onHandleError(int errorCode, String message);

    @Override
    public void onSuccess(QDHttpResp response) {
        JSONObject json = response.getJson();
        if (json == null) {
            onHandleError(response.getCode(), response.getErrorMessage());
        } else {
            onHandleResponse(json);
        }
    }

    @Override
    public void onFailure(QDHttpResp response) {
        onHandleError(response.getCode(), response.getErrorMessage());
    }
}
