package com.jaltelio.QDReader.framework.network;

import com.jaltelio.QDReader.component.api.BuyListener;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * A BuyListener that hands the reply on as a QDHttpResp (success, the whole JSON text as data)
 * and an error as a QDHttpCode.
 */
public abstract class ResultCallback implements BuyListener {

    public abstract void onError(QDHttpCode errorCode);

    public abstract void onSuccess(QDHttpResp resp);

    @Override
    public void onSuccess(String data) {
        onSuccess(new QDHttpResp(true, 0, 0, data, System.currentTimeMillis()));
    }

    @Override
    public void onError(int state, String errorMsg) {
        onError(new QDHttpCode(state, errorMsg));
    }
}
