// Stand-in for the XG push SDK (com.tencent.android.tpush.XGPushManager), not served by any registry.
// Registration is kept on the device and its result is told to the app's XGPushBaseReceiver; no push
// server exists, so no message ever arrives.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers the device for push under an account. The token is made once per install and kept with
 * the account in the "xg_push" preferences; each register or unregister broadcasts its result inside
 * the app with {@link #ACTION_FEEDBACK}, which an XGPushBaseReceiver declared for it receives.
 */
public final class XGPushManager {
    /** The broadcast that carries register/unregister results and, from XG, messages and clicks. */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    private static final String PREFS = "xg_push";

    private XGPushManager() {
    }

    public static void registerPush(Context context, String account) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("token", token).putString("account", account).apply();
        Intent intent = feedback(context, XGPushBaseReceiver.TYPE_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        context.sendBroadcast(intent);
    }

    /** Drops the account; the token stays for the next registration. */
    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("account").apply();
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER));
    }

    /**
     * The notification click that opened the activity, or null when its intent came from no XG
     * notification (it holds no {@link XGPushBaseReceiver#EXTRA_TYPE} of a click).
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || intent.getIntExtra(XGPushBaseReceiver.EXTRA_TYPE, 0) != XGPushBaseReceiver.TYPE_CLICKED) {
            return null;
        }
        return new XGPushClickedResult(intent);
    }

    private static Intent feedback(Context context, int type) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }
}
