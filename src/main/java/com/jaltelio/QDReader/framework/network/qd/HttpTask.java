package com.jaltelio.QDReader.framework.network.qd;

/**
 * A request that QDHttpClient can cancel: release drops its callback and listener, so nothing
 * is delivered after it.
 */
public interface HttpTask {

    void release();
}
