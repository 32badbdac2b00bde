/*
 * Runs an Alipay payment on a background thread and passes the SDK's result string, or a fixed
 * failure message, to the callback. The app-check methods are unsupported and always throw.
 */
package com.jaltelio.QDReader.component.recharge.process.impl;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class AlipayChargeProcess implements IChargeProcess {
    @Override
    public void pay(final Context context, final String orderInfo, final CallBack callBack) {
        // The callback runs on this new worker thread, not on the caller's thread, so callers that
        // touch UI must switch threads themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null order does nothing, and the callback is never called.
                if (orderInfo != null) {
                    PayTask task;
                    try {
                        // The context must be an Activity. Any other kind fails the cast, and the
                        // catch below turns that into the failure message.
                        task = new PayTask((Activity) context);
                        String result = "";
                        result = task.pay(orderInfo, true);

                        if (callBack != null) {
                            callBack.onResult(result);
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                        if (callBack != null) {
                            callBack.onResult("支付失败");
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean isInstalled(Context context, String appId) {
        throw new RuntimeException("Alipay Charge Not Supported This Method");
    }

    @Override
    public boolean isVersionSupported(Context context, String appId) {
        throw new RuntimeException("Alipay Charge Not Supported This Method");
    }
}
