/*
 * Forwards a non-empty payment result string from the charge process to the fragment's handler as
 * message 723, so AlipayMessageHandler processes it on the handler's thread; empty or null results
 * are dropped.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.os.Message;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;

class AlipayPayCallback implements IChargeProcess.CallBack {

    final AlipayFragment fragment;

    AlipayPayCallback(AlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            Message msg = new Message();
            msg.what = 723;
            msg.obj = result;

            fragment.handler.sendMessage(msg);
        }
    }
}
