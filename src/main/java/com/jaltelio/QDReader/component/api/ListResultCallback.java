/*
 * Adapts HttpCallback to ListResultListener. A successful reply with Result 0 becomes a list of
 * Honor parsed from Data, any other Result becomes onFailure with the reply's Message, and
 * transport problems become onError.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支持List回调
 */
final class ListResultCallback extends HttpCallback {
    final ListResultListener callback;

    ListResultCallback(ListResultListener callback) {
        this.callback = callback;
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        if (resp != null && resp.isSuccess()) {
            JSONObject json = resp.getJson();
            // optInt gives 0 when Result is absent, so such a reply counts as success; a missing
            // Data array then yields an empty list through parseItemList.
            int result = json.optInt("Result");
            String message = json.optString("Message");

            if (result == 0) {
                JSONArray array = json.optJSONArray("Data");
                if (callback != null) {
                    callback.onSuccess(ListApi.parseItemList(array));
                }
            } else {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        } else {
            // A null or unsuccessful response handed to onSuccess is reported with -10001's
            // message, the same message onFailure uses for a null response.
            if (callback != null) {
                callback.onError(ErrorCode.getResultMessage(-10001));
            }
        }
    }

    @Override
    public void onFailure(QDHttpResp resp) {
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
