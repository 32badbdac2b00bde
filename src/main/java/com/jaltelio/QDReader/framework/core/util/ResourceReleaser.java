package com.jaltelio.QDReader.framework.core.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.Iterator;
import java.util.Map;

/**
 * Drops the Toasts QDToast keeps per Context, so a destroyed activity is not held by them.
 */
public class ResourceReleaser {

    /**
     * Drops the Toast kept for this context.
     */
    public static void release(Context context) {
        synchronized (QDToast.toasts) {
            QDToast.toasts.remove(context);
        }
    }

    /**
     * Drops the Toasts kept for activities that are finishing or destroyed.
     */
    public static void release() {
        synchronized (QDToast.toasts) {
            Iterator<Map.Entry<Context, Toast>> it = QDToast.toasts.entrySet().iterator();
            while (it.hasNext()) {
                Context context = it.next().getKey();
                if (context instanceof Activity
                        && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    it.remove();
                }
            }
        }
    }
}
