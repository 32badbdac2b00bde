/*
 * Receives a training request's outcome: unauthorized, an error with response and message, or the
 * Data object.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * Description:    新手训练相关接口
 */

public interface TrainingCallback {
    void onUnauthorized();

    void onError(QDHttpResp resp, String message);

    void onSuccess(JSONObject result);
}
