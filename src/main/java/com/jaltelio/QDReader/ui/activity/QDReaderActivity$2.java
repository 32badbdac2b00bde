package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class QDReaderActivity$2 implements Runnable {
    final QDReaderActivity activity;

    QDReaderActivity$2(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        try {
            // Gravity 81 is BOTTOM | CENTER_HORIZONTAL with no offset. A failure to show is
            // logged, not thrown.
            activity.listPopup.showAtLocation(activity.readerView, 81, 0, 0);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
