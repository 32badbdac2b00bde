/*
 * Completion handler for RechargeApi.requestGoodsInfo. Success passes the stored ChargeCallback
 * and the response to GoodsResponseHandler.loadOrderResult, and failure reports the response code
 * with its ErrorCode message.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.parser.GoodsResponseHandler;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class GoodsInfoCallback extends HttpCallback {

    final ChargeCallback callback;

    GoodsInfoCallback(final ChargeCallback callback) {
        this.callback = callback;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp rep) {
        GoodsResponseHandler.loadOrderResult(this.callback, rep);
    }

    @Override
    public void onFailure(QDHttpResp rep) {
        // Only the numeric code is taken from a failed response; the message text is derived from
        // that code alone.
        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }
}
