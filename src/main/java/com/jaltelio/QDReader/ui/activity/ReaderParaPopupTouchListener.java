/*
 * Touch listener that closes the activity's shared popup window on any touch while it is showing.
 */
package com.jaltelio.QDReader.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.android.internal.util.Predicate;

class ReaderParaPopupTouchListener implements View.OnTouchListener {
    final QDReaderActivity activity;

    ReaderParaPopupTouchListener(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if ((activity.popupWindow != null) && (activity.popupWindow.isShowing())) {
            activity.popupWindow.dismiss();
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it after
        // the dismiss.
        return false;
    }
}
