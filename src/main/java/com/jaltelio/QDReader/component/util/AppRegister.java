/*
 * Registers appId with the IWXAPI SDK through a fresh WeiXinUtil each time this receiver gets a
 * broadcast.
 */
package com.jaltelio.QDReader.component.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.internal.util.Predicate;

public class AppRegister extends BroadcastReceiver {
    public static String appId = "YOUR_WECHAT_APP_ID";

    public AppRegister() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is ignored, and the non-final public appId is read again on each delivery.
        new WeiXinUtil().registerApp(context, appId);
    }
}
