/*
 * Handles the reply to the verification-code post made by RechargeApi.submitVerifyCode. It carries
 * the ExtraInfo from that call so that the success handler receives it alongside the response.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.parser.RechargeResponseHandler;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class CheckSmsCallback extends HttpCallback {

    final ChargeCallback callback;

    /**
     * This is the ExtraInfo instance the caller passed in; it is stored by reference and only
     * forwarded, never read in this class.
     */
    final ExtraInfo extraInfo;

    CheckSmsCallback(
            final ChargeCallback callback,
            final ExtraInfo info
    ) {
        this.callback = callback;
        this.extraInfo = info;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp rep) {
        RechargeResponseHandler.checkSmsResult(this.callback, rep, this.extraInfo);
    }

    @Override
    public void onFailure(QDHttpResp rep) {
        // On failure the ExtraInfo is not used; only the code and its ErrorCode message reach the
        // callback.
        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }
}
