/*
 * Gift-sending callbacks: reports a multi-click count and when sending finishes.
 */
package com.qq.reader.liveshow.inject;

/**
 * 送礼操作回调
 */
public interface ISendGiftCallback {

    void onMultiClick(int count);

    void onSendFinish();
}
