/*
 * Forwards every payment result code unchanged to the reader activity's handlePayResult, which
 * decides what the code means. It adds no filtering and no thread switch.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.receiver.PayResultListener;

class ReaderPayResultListener
        implements PayResultListener {

    final QDReaderActivity activity;

    ReaderPayResultListener(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onPayResult(int result) {
        activity.handlePayResult(result);
    }

}
