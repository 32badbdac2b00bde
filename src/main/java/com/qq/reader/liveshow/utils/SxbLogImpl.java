/*
 * SxbLog.write hands every line it keeps to append, which does nothing until init has set logFile;
 * each call opens the file, writes one timestamped line and closes it again. Both methods are
 * static synchronized, so they share the class lock and lines from different threads land whole.
 */
package com.qq.reader.liveshow.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The file behind SxbLog: after init, info and error lines are appended to files/sxb/sxb.log;
 * the file starts over when it passes 1 MB.
 */
public class SxbLogImpl {
    private static final long MAX_SIZE = 1024 * 1024;
    private static File logFile;

    public static synchronized void init(Context context) {
        File dir = new File(context.getFilesDir(), "sxb");
        dir.mkdirs();
        logFile = new File(dir, "sxb.log");
    }

    static synchronized void append(int priority, String tag, String msg) {
        if (logFile == null || priority < Log.INFO) {
            return;
        }
        try {
            // At or above MAX_SIZE the writer opens without append, so the file is cut to empty
            // and this line becomes its first.
            boolean append = logFile.length() < MAX_SIZE;
            FileWriter writer = new FileWriter(logFile, append);
            try {
                writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " "
                        + (priority >= Log.ERROR ? "E/" : "I/") + tag + ": " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.w("SxbLogImpl", e);
        }
    }
}
