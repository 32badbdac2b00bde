package com.jaltelio.QDReader.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.jaltelio.QDReader.framework.core.log.Logger;

/**
 * Catches uncaught exceptions: the crash is logged, the crash activity is started in a new task
 * (carrying the restart activity's class name) and the process ends. Without a crash activity
 * the previous handler handles the crash. With isCustomCrashHandler nothing is installed (the
 * app then uses its own CrashHandler).
 */
public class QDCrashManager {

    private static final String EXTRA_RESTART_CLASS = "QDCrashManager.restartClass";

    private static Class<? extends Activity> crashActivity;
    private static Class<? extends Activity> restartActivity;

    private QDCrashManager() {
    }

    public static void setCrashActivity(Class<? extends Activity> cls) {
        crashActivity = cls;
    }

    public static void setRestartActivity(Class<? extends Activity> cls) {
        restartActivity = cls;
    }

    public static void init(final Context context, boolean isCustomCrashHandler) {
        if (isCustomCrashHandler) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Logger.exception(ex);
                if (crashActivity == null) {
                    if (previous != null) {
                        previous.uncaughtException(thread, ex);
                    }
                    return;
                }
                try {
                    Intent intent = new Intent(appContext, crashActivity);
                    if (restartActivity != null) {
                        intent.putExtra(EXTRA_RESTART_CLASS, restartActivity.getName());
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    appContext.startActivity(intent);
                } catch (Exception e) {
                    Logger.exception(e);
                }
                Process.killProcess(Process.myPid());
                System.exit(10);
            }
        });
    }

    /** The activity to restart, as the crash activity was started with; null when none. */
    public static Class<?> getRestartClass(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra(EXTRA_RESTART_CLASS);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Starts intent as a fresh task, closes activity and ends the process. */
    public static void restart(Activity activity, Intent intent, Bundle options) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent, options);
        activity.finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
