package com.jaltelio.QDReader.framework.core.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibrations.
 */
public class DelayUtil {

    /**
     * Vibrates for the given milliseconds when the device has a vibrator.
     */
    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
