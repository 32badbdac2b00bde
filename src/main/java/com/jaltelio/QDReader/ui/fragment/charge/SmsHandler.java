/*
 * Handler given to SmsContentObserver, so onChange runs on the looper of the thread that built it;
 * it adds no message handling of its own.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.os.Handler;
import android.os.Message;

class SmsHandler extends Handler {
    final SmsChargeFragment fragment;

    SmsHandler(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
