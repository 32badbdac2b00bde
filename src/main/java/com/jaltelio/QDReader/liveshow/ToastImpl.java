/*
 * Adapts the live-show IToast interface to Android Toast, showing either a text message or a
 * string resource for the given duration.
 */
package com.jaltelio.QDReader.liveshow;

import android.content.Context;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.inject.IToast;

public class ToastImpl implements IToast {
    public ToastImpl() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void showToast(Context aContext, String aToastInfo, int aLength) {
        Toast.makeText(aContext, aToastInfo, aLength).show();
    }

    @Override
    public void showToast(Context aContext, int aResId, int aLength) {
        Toast.makeText(aContext, aResId, aLength).show();
    }
}
