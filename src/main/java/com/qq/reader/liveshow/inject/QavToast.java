/*
 * Routes toast requests to a host-registered IToast, and falls back to the platform Toast when
 * none is set; setToast replaces the shared static implementation for every later call.
 */
package com.qq.reader.liveshow.inject;

import android.content.Context;
import android.widget.Toast;

import com.android.internal.util.Predicate;

public class QavToast {

    /**
     * Null selects the built-in android.widget.Toast path in both showToast overloads.
     */
    private static IToast toast = null;

    public QavToast() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void setToast(IToast toast1){
        toast = toast1;
    }

    public static void showToast(Context context, String msg, int duration){
        if(toast == null){
            Toast.makeText(context, msg, duration).show();
        } else {
            toast.showToast(context, msg, duration);
        }

    }

    public static void showToast(Context context, int id, int duration){
        if(toast == null){
            Toast.makeText(context, id, duration).show();
        } else {
            toast.showToast(context, id, duration);
        }
    }

}
