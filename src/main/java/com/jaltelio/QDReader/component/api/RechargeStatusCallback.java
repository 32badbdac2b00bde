/*
 * Handles the reply to RechargeApi.requestRechargeStatus. It keeps that call's Context so
 * ChargeModeParser.handleModesResponse receives it along with the ChargeCallback and the response,
 * and failures skip the parser and go to onError with the code and its ErrorCode message.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.parser.ChargeModeParser;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class RechargeStatusCallback extends HttpCallback {

    final ChargeCallback callback;

    /**
     * This is the same context whose toString tagged the request; the callback keeps it reachable
     * until the response arrives.
     */
    final Context context;

    RechargeStatusCallback(
            final ChargeCallback callback,
            final Context context
    ) {
        this.callback = callback;
        this.context = context;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp rep) {
        ChargeModeParser.handleModesResponse(this.callback, this.context, rep);
    }

    @Override
    public void onFailure(QDHttpResp rep) {
        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }
}
