/*
 * Declares one payment channel: pay hands order data to a payment app and reports a text result
 * through CallBack. The constants number the three channels.
 */
package com.jaltelio.QDReader.component.recharge.process;

import android.content.Context;

public interface IChargeProcess {

    int CHARGE_TYPE_ALIPAY = 1;
    int CHARGE_TYPE_QQ_WALLET = 2;
    int CHARGE_TYPE_WEI_XIN = 3;
    void pay(Context context, String orderInfo, CallBack callBack);
    interface CallBack {
        void onResult(String value);
    }

    boolean isInstalled(Context context, String appId);
    boolean isVersionSupported(Context context, String appId);
}
