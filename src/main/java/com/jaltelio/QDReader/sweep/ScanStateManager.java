package com.jaltelio.QDReader.sweep;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner when nothing has been scanned for five minutes; the time starts again with
 * each result. shutdown stops it for good.
 */
public class ScanStateManager {

    private static final long INACTIVITY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public ScanStateManager(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        handler.postDelayed(finisher, INACTIVITY_MS);
    }

    public void onResult() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
