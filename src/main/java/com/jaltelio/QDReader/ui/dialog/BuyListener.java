/*
 * Reports whether a chapter buy request succeeded, or failed with the server's code and message.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface BuyListener {

    void onBuySuccess();

    void onBuyFailed(int code, String message);
}
