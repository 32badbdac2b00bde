// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient), not served by any registry.
// Registration and the account are kept on the device and each command's result is told to the app's
// PushMessageReceiver; no push server exists, so no message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Push commands. The registration id is made once per install and kept with the app id and account in
 * the "mipush" preferences; each command's result comes later, as from the push service, on the main
 * thread: a broadcast inside the app with {@link PushMessageReceiver#ACTION_RECEIVE_MESSAGE}.
 */
public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    private static final String PREFS = "mipush";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("regId", regId).putString("appId", appId).apply();
        sendResult(context, COMMAND_REGISTER, regId);
    }

    public static void setUserAccount(Context context, String account, String category) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("account", account).apply();
        sendResult(context, COMMAND_SET_ACCOUNT, account);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("account").apply();
        sendResult(context, COMMAND_UNSET_ACCOUNT, account);
    }

    private static void sendResult(Context context, String command, String argument) {
        Logger.log("command " + command + " done");
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<String>(Arrays.asList(argument)));
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        // The push service delivers results apart from the caller, so a result that can't be
        // delivered is dropped and never thrown into the caller's thread.
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            Logger.log("command " + command + " not delivered: " + e);
        }
    }
}
