package com.qq.reader.liveshow.utils;

import android.util.Log;

/**
 * Log of the live-show module. Lines below the level set by SxbLogImpl are dropped; every line
 * kept also goes to SxbLogImpl's file when one is open.
 */
public class SxbLog {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int ERROR = Log.ERROR;

    static volatile int level = DEBUG;

    public static void v(String tag, String msg) {
        write(VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        String text = String.valueOf(msg);
        Log.println(priority, tag, text);
        SxbLogImpl.append(priority, tag, text);
    }
}
