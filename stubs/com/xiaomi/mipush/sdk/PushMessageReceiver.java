// Stand-in for the Xiaomi push SDK receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver), not served by any
// registry: turns each ACTION_RECEIVE_MESSAGE broadcast into the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's push receiver. A broadcast with {@link #EXTRA_COMMAND} is a command result (register also
 * reaches onReceiveRegisterResult); one with {@link #EXTRA_MESSAGE_TYPE} is a message.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_COMMAND = "mipush_command";
    public static final String EXTRA_ARGUMENTS = "mipush_arguments";
    public static final String EXTRA_RESULT_CODE = "mipush_result_code";
    public static final String EXTRA_REASON = "mipush_reason";
    public static final String EXTRA_MESSAGE_TYPE = "mipush_message_type";
    public static final String EXTRA_CONTENT = "mipush_content";
    public static final String EXTRA_TOPIC = "mipush_topic";
    public static final String EXTRA_ALIAS = "mipush_alias";

    public static final int MESSAGE_PASS_THROUGH = 1;
    public static final int MESSAGE_CLICKED = 2;
    public static final int MESSAGE_ARRIVED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_COMMAND)) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent);
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
            return;
        }
        switch (intent.getIntExtra(EXTRA_MESSAGE_TYPE, 0)) {
            case MESSAGE_PASS_THROUGH:
                onReceivePassThroughMessage(context, new MiPushMessage(intent));
                break;
            case MESSAGE_CLICKED:
                onNotificationMessageClicked(context, new MiPushMessage(intent));
                break;
            case MESSAGE_ARRIVED:
                onNotificationMessageArrived(context, new MiPushMessage(intent));
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
