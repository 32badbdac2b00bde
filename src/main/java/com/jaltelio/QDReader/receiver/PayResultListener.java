/*
 * Callback taking an integer payment result; YWPayResultReceiver passes 0 on success.
 */
package com.jaltelio.QDReader.receiver;

public interface PayResultListener {
    void onPayResult(int result);
}
