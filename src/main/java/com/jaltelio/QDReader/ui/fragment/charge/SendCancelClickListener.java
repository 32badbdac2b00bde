/*
 * Cancel button of the confirm dialog from showConfirmDialog; it only clears the charge list's
 * loading state and sends no SMS.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class SendCancelClickListener implements DialogInterface.OnClickListener {
    final SmsChargeFragment fragment;

    SendCancelClickListener(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.chargeListView.hideLoading();
    }
}
