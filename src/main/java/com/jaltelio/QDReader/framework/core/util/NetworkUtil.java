package com.jaltelio.QDReader.framework.core.util;

import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

/**
 * Two tap checks of click handlers: isFastDoubleClick guards against repeated taps,
 * isNetworkUnavailable drops a tap that needs the network while there is none.
 */
public class NetworkUtil {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = 0;

    /**
     * True when the previous call that was let through came less than 500 ms ago, in which case
     * the caller drops the tap. A call that returns false starts a new interval.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * True when the device has no available network.
     */
    public static boolean isNetworkUnavailable() {
        return !NetworkUtils.isNetworkAvailable();
    }
}
