package com.qq.reader.liveshow.utils;

import java.util.Locale;

/** Formatting helpers of the live pages. */
public class LiveShowUtil {
    private static final LiveShowUtil INSTANCE = new LiveShowUtil();

    public static LiveShowUtil getInstance() {
        return INSTANCE;
    }

    /** A duration in seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public String formatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
