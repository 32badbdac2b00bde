// Stand-in for the Xiaomi push SDK's log hook (com.xiaomi.mipush.sdk.Logger), not served by any registry.
// The app hands in where the push SDK's log lines go; the stand-in's MiPushClient writes each command there.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {
    private static LoggerInterface logger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
