/*
 * Broadcast receiver that reports payment outcomes: after the base class handles the intent, it
 * reads the order result, reports success to the listener and shows a toast for codes -3 to -5.
 */
package com.jaltelio.QDReader.receiver;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.entity.OrderResult;

public class YWPayResultReceiver extends PayResultReceiver {
    private PayResultListener listener;

    public YWPayResultReceiver(PayResultListener listener) {
        this.listener = listener;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        OrderResult orderResult = getOrderResult();
        Logger.e(orderResult.toString());
        // Other codes are only logged, and with a null listener a success is also only logged.
        // Example: code -4 toasts the result's message.
        switch (orderResult.code) {
            case 0:
                if (listener != null) {
                    listener.onPayResult(0);
                }
                break;
            case -5:
            case -4:
            case -3:
                QDToast.show(context, orderResult.message, Toast.LENGTH_SHORT);
                break;
        }
    }
}
