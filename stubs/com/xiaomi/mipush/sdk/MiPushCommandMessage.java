// Stand-in for the Xiaomi push SDK command result (com.xiaomi.mipush.sdk.MiPushCommandMessage), not served by any registry.
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.List;

/**
 * The result of one command (e.g. "register" with the registration id as its argument); result code
 * 0 is success, otherwise the reason says why not.
 */
public class MiPushCommandMessage {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;
    private final String reason;

    MiPushCommandMessage(Intent intent) {
        command = intent.getStringExtra(PushMessageReceiver.EXTRA_COMMAND);
        arguments = intent.getStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS);
        resultCode = intent.getLongExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        reason = intent.getStringExtra(PushMessageReceiver.EXTRA_REASON);
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", arguments=" + arguments + ", resultCode=" + resultCode
                + ", reason=" + reason + "}";
    }
}
