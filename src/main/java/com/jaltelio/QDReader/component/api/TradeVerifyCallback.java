/*
 * Handles the reply to RechargeApi.requestTradeVerify. It keeps the trade number and ExtraInfo
 * from that call so RechargeResponseHandler.startSmsVerification receives them with the response,
 * and failures go to onError with the code and its ErrorCode message.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.parser.RechargeResponseHandler;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class TradeVerifyCallback extends HttpCallback {

    final ChargeCallback callback;

    /**
     * Filled from requestTradeVerify's val argument, so whatever the caller passes as val is what
     * startSmsVerification sees as the trade number.
     */
    final String tradeNo;

    final ExtraInfo extraInfo;

    TradeVerifyCallback(
            final ChargeCallback callback,
            final String tradeNo,
            final ExtraInfo extraInfo
    ) {
        this.callback = callback;
        this.tradeNo = tradeNo;
        this.extraInfo = extraInfo;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp rep) {
        RechargeResponseHandler.startSmsVerification(
                this.callback,
                rep,
                this.tradeNo,
                this.extraInfo
        );
    }

    @Override
    public void onFailure(QDHttpResp rep) {
        // Neither tradeNo nor extraInfo is used when the request fails.
        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }

}
