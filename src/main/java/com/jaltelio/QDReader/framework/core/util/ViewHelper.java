package com.jaltelio.QDReader.framework.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread once it is free.
 */
public class ViewHelper {

    /**
     * Posts the callback to the main looper, so it runs after the work already queued there
     * (such as the current layout pass).
     */
    public static void runWhenReady(final ReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReady();
            }
        });
    }
}
