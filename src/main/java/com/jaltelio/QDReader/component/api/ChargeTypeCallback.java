/*
 * Completion handler for the price-list request that RechargeApi.requestChargeType sends. Success
 * hands the whole response and the stored ChargeCallback to GoodsListParser.handleGoodsResponse,
 * and failure reports the response code with its ErrorCode message.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.parser.GoodsListParser;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class ChargeTypeCallback extends HttpCallback {

    final ChargeCallback callback;

    ChargeTypeCallback(ChargeCallback callback) {
        this.callback = callback;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp rep) {
        GoodsListParser.handleGoodsResponse(this.callback, rep);
    }

    @Override
    public void onFailure(QDHttpResp rep) {
        // Failure reporting matches the sibling callbacks: the code comes from the response, the
        // text from ErrorCode, and both go to onError.
        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }
}
