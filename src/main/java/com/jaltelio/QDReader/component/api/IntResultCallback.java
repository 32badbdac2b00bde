/*
 * Adapts HttpCallback to IntResultListener by reading Result, Message and Data from the JSON
 * reply, so callers receive an int or a message instead of a raw response.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * 整数结果回调
 */
final class IntResultCallback extends HttpCallback {
    final IntResultListener callback;

    IntResultCallback(IntResultListener callback) {
        this.callback = callback;
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        // A null or unsuccessful response is reported with the -10001 message, as
        // ListResultCallback does in the same case.
        if (resp != null && resp.isSuccess()) {
            JSONObject json = resp.getJson();
            // optInt gives 0 when a key is absent, so a reply without Result counts as success,
            // and a missing Data gives 0. For example, {"Result":0,"Data":7} gives onSuccess(7),
            // and {"Result":3,"Message":"m"} gives onFailure("m").
            int result = json.optInt("Result");
            String message = json.optString("Message");
            int count = json.optInt("Data");

            if (result == 0) {
                if (callback != null) {
                    callback.onSuccess(count);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.getResultMessage(-10001));
            }
        }
    }

    @Override
    public void onFailure(QDHttpResp resp) {
        // Transport failures always reach onError, never onFailure, with the response's message or
        // -10001's message when there is no response.
        if (resp != null) {
            if (callback != null) {
                callback.onError(resp.getErrorMessage());
            }
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.getResultMessage(-10001));
            }
        }
    }
}
