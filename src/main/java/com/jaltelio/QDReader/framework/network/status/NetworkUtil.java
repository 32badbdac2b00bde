package com.jaltelio.QDReader.framework.network.status;

/**
 * NetworkUtils.isNetworkAvailable under the name some callers use.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable();
    }
}
