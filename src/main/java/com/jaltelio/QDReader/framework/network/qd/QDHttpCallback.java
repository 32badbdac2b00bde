package com.jaltelio.QDReader.framework.network.qd;

/**
 * An HttpCallback that handles success and failure in one place: onHttpFinish gets every
 * finished response, and the caller checks isSuccess.
 */
public abstract class QDHttpCallback extends HttpCallback {

    public abstract void onHttpFinish(QDHttpResp resp);

    @Override
    public void onSuccess(QDHttpResp response) {
        onHttpFinish(response);
    }

    @Override
    public void onFailure(QDHttpResp response) {
        onHttpFinish(response);
    }
}
