// Stand-in for the Beacon stats SDK (com.tencent.beacon.event.UserAction), not served by any registry.
// There is no stats server: events are accepted and dropped.
package com.tencent.beacon.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.beacon.upload.InitHandleListener;

import java.util.Map;

/**
 * Records user events. Init has nothing to fetch, so it ends at once: the listener's onInitEnd runs
 * on the main looper after initUserAction returns. Events are dropped.
 */
public final class UserAction {
    private UserAction() {
    }

    public static void setLogAble(boolean logAble, boolean detail) {
    }

    public static boolean initUserAction(Context context, boolean enable, long delay, final InitHandleListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitEnd();
                }
            });
        }
        return true;
    }

    public static void setUserID(String userId) {
    }

    public static void setChannelID(String channelId) {
    }

    /** Accepts the event and drops it; answers true (taken). */
    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
                                       Map<String, String> params, boolean isRealTime) {
        return true;
    }
}
