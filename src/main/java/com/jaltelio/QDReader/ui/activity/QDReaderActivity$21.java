package com.jaltelio.QDReader.ui.activity;

import android.widget.PopupWindow;

import com.android.internal.util.Predicate;

class QDReaderActivity$21 implements PopupWindow.OnDismissListener {
    final QDReaderActivity activity;

    QDReaderActivity$21(QDReaderActivity paramQDReaderActivity) {
        this.activity = paramQDReaderActivity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Dismissing this popup triggers nothing; the listener is empty.
     */
    @Override
    public void onDismiss() {
    }
}
