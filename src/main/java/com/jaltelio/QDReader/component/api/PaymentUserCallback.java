/*
 * Handles the reply to RechargeApi.submitPaymentUser by building the result itself rather than
 * delegating to a parser. Three JSON fields are copied into a BaseDetail, which goes to onSuccess,
 * while failures go to onError with the code and its ErrorCode message.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class PaymentUserCallback extends HttpCallback {

    final ChargeCallback callback;

    PaymentUserCallback(final ChargeCallback callback) {
        this.callback = callback;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp rep) {
        // The Result, Message and Data fields land in type, cover and extra respectively, so a
        // caller reading this BaseDetail must look there for them.
        BaseDetail item = new BaseDetail();
        item.type = rep.getJson().optInt("Result");
        item.cover = rep.getJson().optString("Message");
        item.extra = rep.getJson().optString("Data");
        this.callback.onSuccess(item);
    }

    @Override
    public void onFailure(QDHttpResp rep) {
        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }
}
