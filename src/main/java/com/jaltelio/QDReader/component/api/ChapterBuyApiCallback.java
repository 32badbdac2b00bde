/*
 * Adapts a chapter-purchase response to an ApiCallback. Transport failures and non-zero Result
 * codes go to onError, and a Result of 0 goes to onSuccess with the whole JSON body as text.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

final class ChapterBuyApiCallback extends HttpCallback {
    final ApiCallback buyCallback;
    ChapterBuyApiCallback(ApiCallback buyCallback) {
        this.buyCallback=buyCallback;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    @Override
    public void onFailure(QDHttpResp response) {
        buyCallback.onError(response.getCode(), response.getErrorMessage());
    }
    @Override
    public void onSuccess(QDHttpResp response) {
        // A null response or JSON body ends the call without invoking either buyCallback method.
        if (response == null) return;
        JSONObject json = response.getJson();

        if (json == null) return;
        // A missing Result reads as -1, so it is reported to onError with code -1.
        int resultCode = json.optInt("Result", -1);

        if (resultCode != 0) {
            buyCallback.onError(resultCode, response.getJson().optString("Message"));
        } else {
            buyCallback.onSuccess(response.getJson().toString());
        }
    }
}
