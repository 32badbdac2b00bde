/*
 * Receives a tip request's outcome: the response JSON on success, or the HTTP response and error
 * message on failure.
 */
package com.jaltelio.QDReader.ui.dialog;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public interface ResultCallback {
    void onSuccess(JSONObject data);
    void onFailed(QDHttpResp errorResp,String errorMsg);
}
