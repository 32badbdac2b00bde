/*
 * Handles the reply to RechargeApi.requestPayUrl. It keeps the provider string that request used
 * so RechargeResponseHandler.loadOrderOrGoods can read it along with the response, and failures
 * bypass the handler and go to onError.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.parser.RechargeResponseHandler;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class PayUrlCallback extends HttpCallback {

    final ChargeCallback callback;

    /**
     * Set from requestPayUrl's provider argument, the same value that decided whether that request
     * had cookies enabled ("g" turns them on).
     */
    final String channel;

    PayUrlCallback(
            final ChargeCallback callback,
            final String channel
    ) {
        this.callback = callback;
        this.channel = channel;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    @Override
    public void onSuccess(QDHttpResp rep) {
        RechargeResponseHandler.loadOrderOrGoods(this.callback, rep, this.channel);
    }

    @Override
    public void onFailure(QDHttpResp rep) {
        final int code = rep.getCode();
        final String msg = ErrorCode.getResultMessage(code);
        this.callback.onError(code, msg);
    }
}
