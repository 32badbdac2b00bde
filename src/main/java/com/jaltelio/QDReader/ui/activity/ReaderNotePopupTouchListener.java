package com.jaltelio.QDReader.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.android.internal.util.Predicate;

class ReaderNotePopupTouchListener implements View.OnTouchListener {
    final QDReaderActivity activity;

    ReaderNotePopupTouchListener(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if ((activity.popupWindow != null) && (activity.popupWindow.isShowing())) {
            // Any showing popup is closed on touch. Returning false lets the view still receive
            // the event.
            activity.popupWindow.dismiss();
        }
        return false;
    }
}
