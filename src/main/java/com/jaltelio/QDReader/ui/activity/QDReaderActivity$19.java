package com.jaltelio.QDReader.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.android.internal.util.Predicate;

class QDReaderActivity$19 implements View.OnTouchListener {
    final QDReaderActivity activity;

    QDReaderActivity$19(QDReaderActivity paramQDReaderActivity) {
        this.activity = paramQDReaderActivity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if ((activity.popupWindow != null) && (activity.popupWindow.isShowing())) {
            // Any showing popup is closed on touch. Returning false lets the view still receive
            // the event.
            activity.popupWindow.dismiss();
        }
        return false;
    }
}
