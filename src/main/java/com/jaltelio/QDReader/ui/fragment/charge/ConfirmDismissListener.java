/*
 * Clears the charge list's loading state whenever the SMS confirm dialog from showConfirmDialog
 * closes, however it was closed.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnDismissListener {
    final SmsChargeFragment fragment;

    ConfirmDismissListener(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    public void onDismiss(DialogInterface dialog) {
        fragment.chargeListView.hideLoading();
    }
}
