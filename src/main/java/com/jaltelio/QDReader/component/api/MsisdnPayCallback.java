/*
 * Holds what RechargeApi.requestPaymentUrl had when it fired: the context, the card number and the
 * ExtraInfo. On success it forwards all of them with the response to
 * RechargeResponseHandler.payWithMsisdn, and on failure only the code and its ErrorCode message
 * reach the ChargeCallback.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.parser.RechargeResponseHandler;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class MsisdnPayCallback extends HttpCallback {

    final Context context;

    final ChargeCallback callback;

    /**
     * Receives the cardNo argument of requestPaymentUrl and passes it on untouched, with no
     * emptiness check here.
     */
    final String msisdn;

    final ExtraInfo extraInfo;

    MsisdnPayCallback(
            final Context context,
            final ChargeCallback callback,
            final String msisdn,
            final ExtraInfo ei
    ) {
        this.context = context;
        this.callback = callback;
        this.msisdn = msisdn;
        this.extraInfo = ei;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp rep) {
        RechargeResponseHandler.payWithMsisdn(
                this.context,
                this.callback,
                rep,
                this.msisdn,
                this.extraInfo
        );
    }

    @Override
    public void onFailure(QDHttpResp rep) {
        // The stored context, msisdn and ExtraInfo are not used on this path; the callback gets
        // only the code and the message derived from it.
        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }

}
