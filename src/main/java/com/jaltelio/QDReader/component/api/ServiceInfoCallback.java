/*
 * Handles the reply to RechargeApi.requestServiceInfo. It holds that call's t string so
 * RechargeResponseHandler.loadSmsOrder sees it with the response, and failures go to onError with
 * the code and its ErrorCode message.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.parser.RechargeResponseHandler;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class ServiceInfoCallback extends HttpCallback {

    final ChargeCallback callback;

    /**
     * This is the same value that requestServiceInfo posted as form field "a" and used to choose
     * its cookie setting.
     */
    final String action;

    ServiceInfoCallback(
            final ChargeCallback callback,
            final String action
    ) {
        this.callback = callback;
        this.action = action;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp rep) {
        RechargeResponseHandler.loadSmsOrder(this.callback, rep, this.action);
    }

    @Override
    public void onFailure(QDHttpResp rep) {
        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }
}
