/*
 * Sends log messages to Android's Log under a shared tag set by init, and, when file logging is
 * on, writes exception stack traces to timestamped text files on a background pool. Before init
 * runs, messages use the tag "Logger" and no files are written. The overloads that take a tag
 * ignore the shared one.
 */
package com.jaltelio.QDReader.framework.core.log;

import android.util.Log;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    /**
     * Set only by init; while false, exception prints the stack trace but writes no file.
     */
    private static boolean logToFile = false;
    private static String tag = "Logger";

    public Logger() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Overwrites both statics, so every later single-argument call logs under TAG.
     */
    public static void init(boolean bol, String TAG) {
        logToFile = bol;
        tag = TAG;
    }

    public static void d(String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void e(String msg) {
        Log.e(tag, msg);
    }

    public static void w(String msg) {
        Log.w(tag, msg);
    }

    public static void wtf(String msg) {
        Log.wtf(tag, msg);
    }

    /**
     * The tag parameter shadows the static field, so this message goes out under the caller's tag.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void wtf(String tag, String msg) {
        Log.wtf(tag, msg);
    }

    /**
     * Null returns at once. The trace always goes to standard error, and with logToFile on it is
     * also captured into a string through StringWriter and handed to saveLogToFile.
     */
    public static void exception(Throwable e) {
        if (e == null) return;
        e.printStackTrace();
        if (logToFile) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.close();
            saveLogToFile(sw.toString());
        }
    }

    public static void saveLogToFile(String s) {
        // Type 4 selects ThreadPool's third fixed pool of three threads, so file writes run off
        // the caller's thread, at most three at once.
        ThreadPool.getInstance(4).submit(new Runnable() {
            final String message = s;

            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void run() {
                Date date = new Date();
                // The name is taken when the task runs and has no year, e.g. 03-07
                // 14:05:09.123.txt, so two writes in the same millisecond get the same file name.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
                String timeStr = sdf.format(date);
                // The log path is joined without a separator, so it must end with one for the file
                // to land inside that directory.
                String fileName = PathConfig.getLogPath() + timeStr + ".txt";

                // 写文件
                File file = new File(fileName);
                FileUtil.writeFile(file, message);
            }
        });
    }

}
