/*
 * Turns raw HTTP callbacks into JSON results or failure messages for subclasses. onSuccess sends a
 * null response, or one without JSON, to the two-argument onFailure with a fixed error-code
 * message. Otherwise it passes the parsed JSON, the response's error message and its sub code to
 * onJsonSuccess. After each request, onFinish stores shouldRetryOnLogin() in loginRetried, and
 * while that is true, 401 responses reaching either callback are dropped without notifying the
 * subclass.
 */
package com.jaltelio.QDReader.core.network;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public abstract class JsonHttpCallback extends HttpCallback {
    /**
     * Stays false unless a subclass overrides shouldRetryOnLogin to return true; it is refreshed
     * only in onFinish, so it governs later callbacks on this same instance.
     */
    private boolean loginRetried = false;

    public JsonHttpCallback() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        if (resp == null) {
            onNullResponse();
            return;
        }
        if (resp.getCode() == 401 && loginRetried) {
            return;
        }
        JSONObject json = resp.getJson();
        if (json == null) {
            onNoJson(resp);
            return;
        }
        onJsonSuccess(json, resp.getErrorMessage(), resp.getSubCode());
    }

    protected void onNullResponse() {
        onFailure(null, ErrorCode.getResultMessage(-10020));
    }

    protected void onNoJson(QDHttpResp resp) {
        onFailure(resp, ErrorCode.getResultMessage(-10021));
    }

    protected boolean shouldRetryOnLogin() {
        return false;
    }

    @Override
    public void onFailure(QDHttpResp resp) {
        if(resp == null ){
            Logger.d("QDHttpCallbackForJson", "onError - resp is null");
            onFailure(null, ErrorCode.getResultMessage(-10006));
        }else if(resp.getCode() == 401 && loginRetried){
            Logger.d("QDHttpCallbackForJson", "onError - not login and already handled");
            return;
        }else{
            Logger.d("QDHttpCallbackForJson", "onError - call for son's method");
            // The response's own error message is forwarded unchanged, including for a 401 while
            // loginRetried is false.
            onFailure(resp, resp.getErrorMessage());
        }
    }

    public abstract void onJsonSuccess(JSONObject json, String errMsg, int CmfuAppErrorDialogAction);

    public abstract void onFailure(QDHttpResp p1, String p2);

    @Override
    public void onFinish() {
        super.onFinish();
        loginRetried = shouldRetryOnLogin();
    }
}
