/*
 * Report listener whose onFinished does nothing, so a finished report causes no change in the
 * reader activity.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.helper.ReportListener;

class ReaderReportFinishListener
        implements ReportListener {
    final QDReaderActivity activity;

    ReaderReportFinishListener(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFinished() {
    }
}
