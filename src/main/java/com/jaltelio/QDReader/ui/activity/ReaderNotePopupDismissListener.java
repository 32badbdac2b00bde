package com.jaltelio.QDReader.ui.activity;

import android.widget.PopupWindow;

import com.android.internal.util.Predicate;

class ReaderNotePopupDismissListener implements PopupWindow.OnDismissListener {
    final QDReaderActivity activity;

    ReaderNotePopupDismissListener(QDReaderActivity activity) {
        this.activity = activity;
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
