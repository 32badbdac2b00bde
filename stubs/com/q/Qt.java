// Stand-in for the Qt stats SDK (com.q.Qt), not served by any registry. There is no stats server: start
// records nothing and no upload happens, so the callback is never called.
package com.q;

import android.content.Context;

import com.sijla.callback.QtCallBack;

/**
 * Usage stats started once per activity; accepted and dropped.
 */
public final class Qt {
    private Qt() {
    }

    public static void setDeviceUniqueID(String id) {
    }

    public static void setCallBack(QtCallBack callBack) {
    }

    public static void start(Context context, String channel) {
    }
}
