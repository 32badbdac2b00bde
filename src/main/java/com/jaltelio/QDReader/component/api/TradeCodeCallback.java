/*
 * Handles the reply to RechargeApi.validateTradeCode by building the result directly. The JSON
 * Result and Message fields are copied into a new BaseDetail that goes to onSuccess, while
 * failures go to onError with the code and its ErrorCode message.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class TradeCodeCallback extends HttpCallback {

    final ChargeCallback callback;

    TradeCodeCallback(final ChargeCallback callback) {
        this.callback = callback;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp rep) {
        // Unlike PaymentUserCallback, this does not fill extra, so it keeps whatever BaseDetail's
        // constructor leaves there.
        BaseDetail item = new BaseDetail();
        item.type = rep.getJson().optInt("Result");
        item.cover = rep.getJson().optString("Message");
        this.callback.onSuccess(item);
    }

    @Override
    public void onFailure(QDHttpResp rep) {

        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }
}
