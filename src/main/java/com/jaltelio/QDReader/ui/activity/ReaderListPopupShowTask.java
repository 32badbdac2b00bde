package com.jaltelio.QDReader.ui.activity;

import android.view.Gravity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class ReaderListPopupShowTask implements Runnable {
    final QDReaderActivity activity;

    ReaderListPopupShowTask(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        try {
            // Shown at the bottom centre with no offset. A failure to show is
            // logged, not thrown.
            activity.listPopup.showAtLocation(activity.readerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
